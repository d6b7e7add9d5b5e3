package unnamed;

import java.io.IOException;

/**
 * A channel that a source keeps after release (DmifService.releaseChannel) to push further access
 * units of its own, such as the scene updates that carry a radio stream's titles.
 */
public interface AccessUnitWriter {
    /** Queues one whole access unit with its time in milliseconds. */
    void write(byte[] au, long ms);

    /** Ends the stream. */
    void close() throws IOException;
}
