package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** The GET of a radio stream; with metadata set it asks the server to interleave the stream titles. */
public class IcyRequest extends HttpRequest
{
	public IcyRequest(String type, String path, boolean metadata)
	{
		super(type, path);

		if (metadata)
			appendLine("Icy-MetaData: 1");
	}

	public final void send(OutputStream ostream)
		throws IOException
	{
		writeTo(ostream);
	}
}
