/*
 * Stand-in for the device and the native game: starts the game in Robolectric (country: first argument, default "us"), then reads a line at a time:
 * "doXxx args" calls that static method as the native game would (an int[] or byte[] as a comma list), "signin NAME" and "cancel" answer the
 * waiting screen, "back CODE" closes it with that result code, "pause" and "resume" the activity. What came back is printed.
 */
package host;

import android.app.Activity;

import com.evvolia.newbubblesh.NewBubbleShooterActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Console
{
	public static void main(String[] args) throws Exception
	{
		System.setProperty("console.country", args.length > 0 ? args[0] : "us");
		Result result = JUnitCore.runClasses(Console.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		GameServer.start();
		Host.start(System.getProperty("console.country", "us"), new PlayStore());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; )
		{
			String[] words = line.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1] : "";
			System.out.println("> " + line);
			try
			{
				if (words[0].equals("signin"))
					Host.answer(Activity.RESULT_OK, rest);
				else if (words[0].equals("cancel"))
					Host.answer(Activity.RESULT_CANCELED, null);
				else if (words[0].equals("back"))
					Host.answer(Integer.parseInt(rest), null);
				else if (words[0].equals("pause"))
					Host.pause();
				else if (words[0].equals("resume"))
					Host.resume();
				else if (words[0].startsWith("do"))
					call(words[0], rest);
				else if (!words[0].isEmpty())
					System.out.println("unknown: " + words[0]);
				Host.settle();
			}
			catch (Exception e)
			{
				System.out.println("error: " + e);
			}
		}
		GameServer.stop();
	}

	/** Calls the activity's static method; a lone String takes the whole rest of the line. */
	private static void call(String name, String rest) throws Exception
	{
		for (Method method : NewBubbleShooterActivity.class.getMethods())
		{
			if (!method.getName().equals(name))
				continue;
			Class<?>[] types = method.getParameterTypes();
			String[] words = types.length == 1 ? new String[] { rest } : rest.split(" ");
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++)
			{
				String[] list = i < words.length && !words[i].isEmpty() ? words[i].split(",") : new String[0];
				if (types[i] == int.class)
					values[i] = Integer.parseInt(words[i]);
				else if (types[i].isArray())
				{
					values[i] = Array.newInstance(types[i].getComponentType(), types[i] == int[].class ? 1003 : 1001);
					for (int j = 0; j < list.length; j++)
						Array.set(values[i], j, types[i] == int[].class ? (Object) Integer.valueOf(list[j]) : (Object) Byte.valueOf(list[j]));
				}
				else
					values[i] = words[i];
			}
			method.invoke(null, values);
			return;
		}
		System.out.println("no such call: " + name);
	}
}
