package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a whole playlist and closes the stream: a .pls file ("[playlist]" with FileN and LengthN
 * in seconds, in the order of N) or an .m3u file (one address a line, "#EXTINF:seconds,title"
 * before it). A duration of -1 means unknown.
 */
public class PlaylistReader
{
	private final Vector entries = new Vector();

	public PlaylistReader(InputStream in)
		throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		Hashtable files = new Hashtable(), lengths = new Hashtable();
		boolean pls = false;
		long duration = -1;
		try
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0)
					continue;
				if (line.equalsIgnoreCase("[playlist]"))
					pls = true;
				else if (pls)
				{
					int eq = line.indexOf('=');
					String key = eq < 0 ? "" : line.substring(0, eq).trim().toLowerCase();
					if (key.startsWith("file"))
						files.put(key.substring(4), line.substring(eq + 1).trim());
					else if (key.startsWith("length"))
						lengths.put(key.substring(6), line.substring(eq + 1).trim());
				}
				else if (line.toUpperCase().startsWith("#EXTINF:"))
				{
					int comma = line.indexOf(',');
					duration = seconds(line.substring(8, comma < 0 ? line.length() : comma));
				}
				else if (!line.startsWith("#"))
				{
					entries.addElement(new PlaylistEntry(line, duration));
					duration = -1;
				}
			}
		}
		finally
		{
			in.close();
		}
		for (int n = 1; pls && files.containsKey(String.valueOf(n)); n++)
		{
			String length = (String) lengths.get(String.valueOf(n));
			entries.addElement(new PlaylistEntry((String) files.get(String.valueOf(n)), length == null ? -1 : seconds(length)));
		}
	}

	/** Seconds as milliseconds; -1 when negative or unreadable. */
	private static long seconds(String s)
	{
		try
		{
			long ms = (long) (Double.parseDouble(s.trim()) * 1000);
			return ms < 0 ? -1 : ms;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public final Enumeration entries()
	{
		return entries.elements();
	}
}
