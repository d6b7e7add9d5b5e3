package unnamed;

import java.io.IOException;

public class VideoStreamEngine extends StreamEngine
{
    public final StreamRenderer createRenderer(int type, ChannelSession session, MediaTimeline timeline, EsDescriptor request, VideoSink sink)
            throws IOException
    {
        Mpeg4VideoRenderer stream = null;
        // Only type 4 gets a renderer; other types yield null. The descriptor's decoder config
        // must be a VisualConfig.
        if (type == 4)
        {
            stream = new Mpeg4VideoRenderer(session, timeline, sink, (VisualConfig)request.getDescriptor().getDecoderConfig());
        }
        return stream;
    }
}
