/*
 * Stream engine whose createRenderer returns an AacRenderer, built from the request's decoder
 * config, only for type 5, and null for any other type.
 */
package unnamed;

import java.io.IOException;

public class AacStreamEngine extends StreamEngine
{
    static
    {
        try
        {
            // Loads a class by name once, when this class is initialised; any exception, including
            // the class being absent, is swallowed.
            Class.forName("I4ko");
        }
        catch (Exception e)
        {
        }
    }

    public final StreamRenderer createRenderer(int type, ChannelSession session, MediaTimeline timeline, EsDescriptor request, VideoSink sink)
            throws IOException
    {
        StreamRenderer stream = null;
        if (type == 5)
        {
            stream = new AacRenderer(session, request.getDescriptor().getDecoderConfig(), timeline, sink);
        }
        return stream;
    }
}
