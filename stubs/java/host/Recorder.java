package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in host's record: the calls the native game stand-in heard and what the other stand-ins did; printed, and read by tests. */
public final class Recorder
{
	public static final List<String> sLines = Collections.synchronizedList(new ArrayList<String>());

	public static void log(String line)
	{
		sLines.add(line);
		System.out.println(line);
	}

	/** From libMyGame: byte arrays as text, but as numbers for the binary ones (the sign-in message, the saved data). */
	public static void call(String name, Object a, Object b, Object c)
	{
		boolean binary = name.equals("setGooPlayMessage") || name.equals("setSavedData");
		StringBuilder line = new StringBuilder(name);
		for (Object value : new Object[] { a, b, c })
		{
			if (value instanceof int[])
				line.append(' ').append(numbers((int[]) value));
			else if (value instanceof byte[] && binary)
			{
				byte[] bytes = (byte[]) value;
				int[] ints = new int[bytes.length];
				for (int i = 0; i < bytes.length; i++)
					ints[i] = bytes[i];
				line.append(' ').append(numbers(ints));
			}
			else if (value instanceof byte[])
				line.append(' ').append(new String((byte[]) value));
		}
		log(line.toString());
	}

	/** The first eight numbers, then the length. */
	private static String numbers(int[] values)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < Math.min(8, values.length); i++)
			text.append(i == 0 ? "" : ",").append(values[i]);
		return text.append('/').append(values.length).toString();
	}
}
