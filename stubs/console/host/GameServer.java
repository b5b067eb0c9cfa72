/* Stand-in for the maker's game server on 127.0.0.1:33364: reward codes from stubs/data/rewards.txt, each paid once a game id, and the more-games list. */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public final class GameServer
{
	private static HttpServer sServer;
	private static final Set<String> sPaid = new HashSet<String>();

	public static synchronized void start() throws IOException
	{
		if (sServer != null)
			return;
		sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 33364), 0);
		sServer.createContext("/GameData/GameReward.aspx", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer(exchange, String.valueOf(reward(field(form, "idx"), field(form, "gameid"))));
		});
		sServer.createContext("/GameData/MoreGame.aspx", exchange -> answer(exchange, new String(Files.readAllBytes(Paths.get("stubs/data/moregame.json")), StandardCharsets.UTF_8)));
		sServer.start();
	}

	public static synchronized void stop()
	{
		if (sServer != null)
			sServer.stop(0);
		sServer = null;
	}

	private static synchronized int reward(String code, String gameId) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get("stubs/data/rewards.txt")))
		{
			String[] entry = line.split(" ");
			if (entry[0].equals(code) && sPaid.add(code + "|" + gameId))
				return Integer.parseInt(entry[1]);
		}
		return 0;
	}

	private static String field(String form, String name) throws IOException
	{
		for (String pair : form.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		return "";
	}

	private static void answer(HttpExchange exchange, String body) throws IOException
	{
		Recorder.log("server: " + exchange.getRequestURI() + " -> " + body.trim());
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
