/*
 * Builds an HTTP/1.0 request as text: the constructors write the request line and a User-Agent
 * header, plus a session-cookie header when one is given, and appendLine adds further lines, each
 * ended by CRLF. writeTo then sends the headers as ISO-8859-1 bytes, followed by any body.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class HttpRequest
{
	private StringBuffer headers = new StringBuffer(256);
	private byte[] body;

	public HttpRequest(String type, String path)
	{
		appendLine(new StringBuffer(String.valueOf(type)).append(" ").append(path).append(" HTTP/1.0").toString());

		addUserAgent();
	}
	
	public HttpRequest(String type, String path, String cookie)
	{
		this(type, path);
		
		if (cookie != null)
			appendLine(new StringBuffer("x-sessioncookie: ").append(cookie).toString());
	}
	
	private final void addUserAgent()
	{
		appendLine(new StringBuffer("User-Agent: IBM-MPEG4 (tkver=1.3.0;os=").append(System.getProperty("os.name")).append(")").toString());
	}

	public final void appendLine(String line)
	{
		if (line != null)
		{
			headers.append(line);
			appendCrlf();
		}
	}

	private final void appendCrlf()
	{
		headers.append("\r\n");
	}

	public final void writeTo(OutputStream ostream)
		throws IOException
	{
		// The blank line that ends the header block is added at send time, so it comes after every
		// earlier appendLine.
		appendCrlf();
		ostream.write(headers.toString().getBytes("ISO-8859-1"));

		if (body != null)
			ostream.write(body);

		ostream.flush();
	}
}
