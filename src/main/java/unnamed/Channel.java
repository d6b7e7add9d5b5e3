package unnamed;

import java.io.IOException;

/**
 * One elementary stream of a source: once started it pushes the stream's access units into the
 * given sink, from its own thread or from the source's.
 */
public interface Channel {
    void start(PacketSink sink);

    void stop() throws IOException;

    /** The same as stop(); the pumps only define stop(). */
    default void close() throws IOException {
        stop();
    }
}
