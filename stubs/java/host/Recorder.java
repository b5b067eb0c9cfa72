/* Stand-in host's record: the calls the native game stand-in heard and what the other stand-ins did; printed, and read by tests. */
package host;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Recorder
{
	public static final List<String> sLines = Collections.synchronizedList(new ArrayList<String>());

	public static void log(String line)
	{
		sLines.add(line);
		System.out.println(line);
	}

	/** From libMyGame: byte arrays as text, but the binary ones (the sign-in message, the saved data) and int arrays as their first eight numbers and length. */
	public static void call(String name, Object a, Object b, Object c)
	{
		boolean binary = name.equals("setGooPlayMessage") || name.equals("setSavedData");
		StringBuilder line = new StringBuilder(name);
		for (Object value : new Object[] { a, b, c })
		{
			if (value instanceof byte[] && !binary)
				line.append(' ').append(new String((byte[]) value));
			else if (value != null)
			{
				line.append(' ');
				for (int i = 0; i < Math.min(8, Array.getLength(value)); i++)
					line.append(i == 0 ? "" : ",").append(Array.get(value, i));
				line.append('/').append(Array.getLength(value));
			}
		}
		log(line.toString());
	}
}
