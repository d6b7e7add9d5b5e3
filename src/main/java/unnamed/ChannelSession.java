package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The access units of one elementary stream, queued in time order between the Channel that
 * delivers them and the renderer that reads them (read() blocks until a unit is due or the stream
 * ends). Parts written without the end-of-unit flag are joined into one unit. A writer waits
 * while the queue holds more than its capacity.
 * <p>
 * Clock: the first access unit starts the stream on the timeline with
 * MediaTimeline.isPositionReady(time, id), which starts it the timeline's delay early (pre-roll);
 * a source that gives the start time itself (setStartTime and its twins) starts it at that time.
 */
public class ChannelSession implements PacketSink {
    /** Queue capacity in bytes. */
    private static final int CAPACITY = 4 << 20;

    private final Channel input;

    private final ChannelRequest request;

    private final MediaTimeline clock;

    private final DecodedStream output;

    private final int trackId;

    private final Vector queue = new Vector();

    private int buffered;

    private ByteArrayOutputStream part;

    private long partTime;

    private boolean ended;

    private boolean started;

    public ChannelSession(Channel input, ChannelRequest request, MediaTimeline clock) {
        this(input, request, clock, null);
    }

    public ChannelSession(Channel input, ChannelRequest request, MediaTimeline clock, DecodedStream output) {
        this.input = input;
        this.request = request;
        this.clock = clock;
        this.output = output;
        this.trackId = request.getStreamId();
        if (input != null) {
            input.start(this);
        } else {
            ended = true;
        }
    }

    /** The ES_ID of the stream. */
    public final int getTrackId() {
        return trackId;
    }

    public final ChannelRequest getRequest() {
        return request;
    }

    public final DecodedStream getOutput() {
        return output;
    }

    /** The next access unit; waits for it. Null once the stream has ended and all are read. */
    public final synchronized SampleData read() {
        while (queue.isEmpty() && !ended) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        if (queue.isEmpty()) {
            return null;
        }
        SampleData s = (SampleData) queue.firstElement();
        queue.removeElementAt(0);
        buffered -= s.offset;
        notifyAll();
        return s;
    }

    /** True when the stream has ended and every access unit has been read. */
    public final synchronized boolean isFinished() {
        return ended && queue.isEmpty();
    }

    /** Stops the source channel and drops what is queued; read() then returns null. */
    public final void shutdown() {
        close();
        if (input != null) {
            try {
                input.stop();
            } catch (IOException e) {
            }
        }
    }

    // PacketSink ----------------------------------------------------------------------------

    public final void write(byte[] data, int offset, int length, long ms, boolean auEnd) throws IOException {
        byte[] au;
        long time = ms;
        synchronized (this) {
            while (!ended && buffered > CAPACITY) {
                if (!started) {
                    // The queue cannot hold the whole pre-roll: start now.
                    startAt(queue.isEmpty() ? ms : ((SampleData) queue.firstElement()).startTime, true);
                }
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    throw new IOException("interrupted");
                }
            }
            if (ended) {
                return;
            }
            if (part == null && auEnd) {
                au = new byte[length];
                System.arraycopy(data, offset, au, 0, length);
            } else {
                if (part == null) {
                    part = new ByteArrayOutputStream();
                    partTime = ms;
                }
                part.write(data, offset, length);
                if (!auEnd) {
                    return;
                }
                au = part.toByteArray();
                time = partTime;
                part = null;
            }
            queue.addElement(new SampleData(au, au.length, time, time, true));
            buffered += au.length;
            notifyAll();
        }
        if (!started) {
            startAt(time, false);
        }
    }

    private final void startAt(long ms, boolean now) {
        if (clock != null) {
            started = now ? clock.startChannel(ms, trackId) : clock.isPositionReady(ms, trackId);
        }
    }

    public final void writeFrame(byte[] data, int offset, int length, long ms, boolean auEnd) throws IOException {
        write(data, offset, length, ms, auEnd);
    }

    public final void writeWithAux(byte[] data, int offset, int length, long ms, boolean auEnd, long aux) throws IOException {
        write(data, offset, length, ms, auEnd);
    }

    public final void writeExtendedFrame(byte[] data, int offset, int length, long ms, boolean auEnd, long aux) throws IOException {
        write(data, offset, length, ms, auEnd);
    }

    public final void write(DataInputStream in, int length, long ms, boolean auEnd) throws IOException {
        byte[] b = new byte[length];
        in.readFully(b);
        write(b, 0, length, ms, auEnd);
    }

    public final void setStartTime(long ms) {
        startAt(ms, true);
    }

    public final void writeHeader(long ms) {
        setStartTime(ms);
    }

    public final void requestClock(long ms) {
        setStartTime(ms);
    }

    public final void syncClock(long ms) {
        if (clock != null) {
            clock.syncTo(ms, true);
        }
    }

    /** The offset of a sender's wall-clock time from ours, in steps of 10 ms. */
    public final long quantizeInterval(long ms) {
        return (ms - System.currentTimeMillis()) / 10 * 10;
    }

    public final synchronized int getBufferedSize() {
        return buffered;
    }

    public final int getBufferCapacity() {
        return CAPACITY;
    }

    public final synchronized void finish() {
        ended = true;
        notifyAll();
    }

    public final void end() {
        finish();
    }

    public final synchronized void flush() {
        queue.removeAllElements();
        buffered = 0;
        part = null;
        notifyAll();
    }

    public final synchronized void close() {
        flush();
        ended = true;
    }

    public final void abort() {
        close();
    }
}
