/*
 * Builds a StreamEngine and its video sink for an object type code. The code picks a sink class
 * and an engine class by name; the sink is registered under the stream id, and the engine is then
 * set up with it. Failures along the way give null rather than an exception, and a failed setup
 * removes the registration. The static initializer preloads the decoders and renderers once.
 */
package unnamed;

import java.io.IOException;

public class HandlerFactory
{
    private static boolean initialized = false;

    static {
        initialize();
    }

    public static StreamEngine createHandler(int type, ObjectDescriptor item, DmifClient client, MediaTimeline timeline, EngineRegistry registry, DecoderSpecificInfo decoder)
            throws IOException
    {
        VideoSink sink = null;
        StreamEngine engine = null;
        Class sinkClass = null;
        try
        {
            switch (type)
            {
                // Codes 194 and 32 get the double-buffered sink, and 108 and 109 the image sink;
                // any other code gets no sink, so null is returned.
                case 194:
                case 32:
                    sinkClass = Class.forName("unnamed.DoubleBufferedVideoSink");
                    break;
                case 108:
                case 109:
                    sinkClass = Class.forName("unnamed.ImageSink");
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // sink class not available
        }
        if (sinkClass != null)
        {
            try
            {
                sink = (VideoSink)sinkClass.newInstance();
            }
            catch (Exception e)
            {
                // sink could not be created
            }
        }
        // Without a sink no engine is made. Code 194 gets a sink but has no engine case, so its
        // result is null as well.
        if (sink != null)
        {
            Class engineClass = null;
            // Throwable is caught, so a missing class, a linkage error or a failed VisualConfig
            // cast all leave engineClass null.
            try
            {
                switch (type)
                {
                    case 32:
                        if (decoder != null)
                        {
                            // A non-null decoder must be a VisualConfig. Only format 1 picks an
                            // engine; any other format leaves none.
                            switch (((VisualConfig)decoder).getVisualObject().getFormat())
                            {
                                case 1:
                                    engineClass = Class.forName("unnamed.VideoStreamEngine");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // With no decoder info, code 32 always gets the video engine.
                        engineClass = Class.forName("unnamed.VideoStreamEngine");
                        break;
                    case 108:
                        engineClass = Class.forName("unnamed.JpegStreamEngine");
                        break;
                    case 109:
                        engineClass = Class.forName("unnamed.PngStreamEngine");
                        break;
                    default:
                        break;
                }
            }
            catch (Throwable e)
            {
                // engine class not available
            }
            if (engineClass != null)
            {
                try
                {
                    engine = (StreamEngine)engineClass.newInstance();
                    // Registration comes before setup; if either step throws, the stream id is
                    // unregistered and null is returned.
                    registry.register(item.getStreamId(), sink);
                    engine.setup(item, client, timeline, sink);
                }
                catch (Throwable e)
                {
                    registry.unregister(item.getStreamId());

                    engine = null;
                }
            }
        }
        return engine;
    }

    public static void initialize()
    {
        // The initialized flag makes this run once, and each loader has its own try, so one
        // failure does not stop the rest.
        if (initialized) return;

        initialized = true;
        try
        {
            Mpeg4VideoRenderer.loadDecoder();
        }
        catch (Throwable e)
        {
        }
        try
        {
            DoubleBufferedVideoSink.loadRenderers();
        }
        catch (Throwable e)
        {
        }
        try
        {
            ImageSource.loadDecoder();
        }
        catch (Throwable e)
        {
        }
        try
        {
            PngImageSource.loadDecoder();
        }
        catch (Throwable e)
        {
        }
    }
}
