/*
 * Stream engine that makes a PngImageSource on the given sink for type 4 and returns null for any
 * other type.
 */
package unnamed;

public class PngStreamEngine extends StreamEngine
{
    public final StreamRenderer createRenderer(int type, ChannelSession session, MediaTimeline timeline, EsDescriptor request, VideoSink sink)
    {
        PngImageSource stream = null;
        if (type == 4)
        {
            stream = new PngImageSource(session, timeline, sink);
        }
        return stream;
    }
}
