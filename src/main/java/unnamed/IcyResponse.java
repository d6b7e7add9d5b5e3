package unnamed;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * The header of a radio server's answer: the status line ("ICY 200 OK" or "HTTP/1.x 200 OK") and
 * the header lines up to the empty line; the stream is left at the first byte of the audio. A
 * failure to read it or a status other than 200 is kept as the error.
 */
public class IcyResponse
{
	private IOException error;
	private String contentType, stationName, genre, description;
	private int metaInterval;

	public IcyResponse(PushbackInputStream in)
	{
		try
		{
			String status = readLine(in);
			if (status == null)
				throw new IOException("No answer from the server");
			int sp = status.indexOf(' ');
			if (!(status.startsWith("ICY ") || status.startsWith("HTTP/")) || !status.substring(sp + 1).startsWith("200"))
				throw new IOException("Server answered: " + status);

			String line;
			while ((line = readLine(in)) != null && line.length() > 0)
			{
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String key = line.substring(0, colon).trim().toLowerCase();
				String value = line.substring(colon + 1).trim();
				if (key.equals("content-type"))
					contentType = value;
				else if (key.equals("icy-name"))
					stationName = value;
				else if (key.equals("icy-genre"))
					genre = value;
				else if (key.equals("icy-description"))
					description = value;
				else if (key.equals("icy-metaint"))
					metaInterval = Integer.parseInt(value);
			}
			if (line == null)
				throw new IOException("Incomplete answer from the server");
		}
		catch (NumberFormatException e)
		{
			error = new IOException("Bad icy-metaint: " + e.getMessage());
		}
		catch (IOException e)
		{
			error = e;
		}
	}

	/** One line ended by CR LF, LF or CR alone, or null at the end of the stream. */
	private static String readLine(PushbackInputStream in)
		throws IOException
	{
		StringBuffer sb = new StringBuffer(80);
		int c;
		while ((c = in.read()) != -1)
		{
			if (c == '\n')
				return sb.toString();
			if (c == '\r')
			{
				c = in.read();
				if (c != '\n' && c != -1)
					in.unread(c);
				return sb.toString();
			}
			sb.append((char) c);
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	public final IOException getError()
	{
		return error;
	}

	public final String getContentType()
	{
		return contentType;
	}

	public final String getStationName()
	{
		return stationName;
	}

	public final String getGenre()
	{
		return genre;
	}

	public final String getDescription()
	{
		return description;
	}

	/** Audio bytes between two metadata blocks, 0 when the stream carries none. */
	public final int getMetaInterval()
	{
		return metaInterval;
	}
}
