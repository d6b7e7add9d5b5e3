/*
 * Stream engine that makes an Mp3Renderer from the request's decoder config for type 5 and returns
 * null for any other type.
 */
package unnamed;

import java.io.IOException;

public class Mp3StreamEngine extends StreamEngine
{
    public final StreamRenderer createRenderer(int type, ChannelSession session, MediaTimeline timeline, EsDescriptor request, VideoSink sink)
            throws IOException
    {
        StreamRenderer stream = null;
        if (type == 5)
        {
            stream = new Mp3Renderer(session, request.getDescriptor().getDecoderConfig(), timeline, sink);
        }
        return stream;
    }
}
