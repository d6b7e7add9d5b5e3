package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Receives the access units of one elementary stream from a Channel. Times are in milliseconds.
 * The pumps call the same jobs under several names: each group below is one job.
 */
public interface PacketSink {
    /** Appends data to the current access unit; auEnd closes the unit. */
    void write(byte[] data, int offset, int length, long ms, boolean auEnd) throws IOException;

    void writeFrame(byte[] data, int offset, int length, long ms, boolean auEnd) throws IOException;

    /** As write, with a second value for the unit (an aux offset or an extended time). */
    void writeWithAux(byte[] data, int offset, int length, long ms, boolean auEnd, long aux) throws IOException;

    void writeExtendedFrame(byte[] data, int offset, int length, long ms, boolean auEnd, long aux) throws IOException;

    /** Reads length bytes of a packet from the stream (FlexMux payload of a multiplex). */
    void write(DataInputStream in, int length, long ms, boolean auEnd) throws IOException;

    /** Time of the first access unit: starts the stream's clock. */
    void setStartTime(long ms);

    void writeHeader(long ms);

    void requestClock(long ms);

    /** Resynchronises the clock to a sender's time. */
    void syncClock(long ms);

    /** Offset of a sender's time from the local clock. */
    long quantizeInterval(long ms);

    /** Bytes queued and not yet read. */
    int getBufferedSize();

    int getBufferCapacity();

    /** End of stream: what is queued is still read. */
    void finish();

    void end();

    /** Discards what is queued and ends the stream. */
    void close();

    void abort();

    void flush();
}
