package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The access units of one elementary stream, queued in time order between the Channel that
 * delivers them and the renderer that reads them (read() waits for the next unit or the end).
 * Parts written without the end-of-unit flag are joined into one unit. A writer waits while the
 * queue holds more than its capacity. (Decoding on the source's side, DecodedStream, has no
 * implementation, so that argument is not used.)
 * <p>
 * Clock: the first access unit starts the stream on the timeline with
 * MediaTimeline.prerollChannel(time, id), which starts it the timeline's delay early (pre-roll),
 * tried again on each unit written or read until the stream is on the timeline; a source that
 * gives the start time itself (setStartTime and its twins) starts it at that time.
 */
public class ChannelSession implements PacketSink {
    /** Queue capacity in bytes. */
    private static final int CAPACITY = 4 << 20;

    private final Channel input;

    private final EsDescriptor request;

    private final MediaTimeline clock;

    private final int trackId;

    private final Vector queue = new Vector();

    private int buffered;

    private ByteArrayOutputStream part;

    private long partTime;

    private boolean ended;

    private volatile boolean started;

    /** Our wall-clock time (ms) at media time 0, from the first unit that came. */
    private volatile long localTime = -1;

    private SyncLayer sl;

    public ChannelSession(Channel input, EsDescriptor request, MediaTimeline clock) {
        this(input, request, clock, null);
    }

    public ChannelSession(Channel input, EsDescriptor request, MediaTimeline clock, DecodedStream output) {
        this.input = input;
        this.request = request;
        this.clock = clock;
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

    /** The next access unit; waits for it. Null once the stream has ended and all are read. */
    public final SampleData read() {
        SampleData s;
        synchronized (this) {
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
            s = (SampleData) queue.firstElement();
            queue.removeElementAt(0);
            buffered -= s.length;
            notifyAll();
        }
        if (!started) {
            // The stream may have been put on the timeline after its first unit came.
            startAt(s.startTime, false);
        }
        return s;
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
            if (localTime == -1) {
                // a paced source (PacedSender) hands a unit on its latency after it came
                localTime = System.currentTimeMillis() - ms - DmifService.defaultLatency();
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
            started = now ? clock.startChannel(ms, trackId) : clock.prerollChannel(ms, trackId);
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

    /**
     * A packet of a multiplex: an SL packet, whose header (as the stream's SLConfigDescriptor
     * describes it) gives the unit boundaries and times; with a predefined configuration the
     * packet is one whole unit.
     */
    public final void write(DataInputStream in, int length, long ms, boolean auEnd) throws IOException {
        byte[] b = new byte[length];
        in.readFully(b);
        if (sl == null) {
            sl = new SyncLayer(request);
        }
        if (!sl.custom) {
            write(b, 0, length, ms, auEnd);
            return;
        }
        BitStream bs = new BitStream(b, 0, length);
        boolean start = sl.flag(bs, sl.useStart, part == null);
        boolean end = sl.flag(bs, sl.useEnd, !sl.useStart);
        boolean ocr = sl.flag(bs, sl.ocrLength > 0, false);
        boolean idle = sl.flag(bs, sl.useIdle, false);
        int padding = sl.flag(bs, sl.usePadding, false) ? bs.readBits(3) : -1;
        if (idle || padding == 0) {
            return;
        }
        sl.skip(bs, sl.packetSeqLength);
        if (sl.flag(bs, sl.priorityLength > 0, false)) {
            sl.skip(bs, sl.priorityLength);
        }
        if (ocr) {
            sl.skip(bs, sl.ocrLength);
        }
        if (start) {
            sl.flag(bs, sl.useRap, false);
            sl.skip(bs, sl.auSeqLength);
            boolean dts = sl.flag(bs, sl.useTimeStamps, false);
            boolean cts = sl.flag(bs, sl.useTimeStamps, false);
            boolean rate = sl.flag(bs, sl.rateLength > 0, false);
            long t = sl.time;
            if (dts) {
                t = bs.readUnsignedLong(sl.timeLength);
            }
            if (cts) {
                t = bs.readUnsignedLong(sl.timeLength);
            }
            sl.time = dts || cts ? t : sl.time + sl.duration;
            sl.skip(bs, sl.auLength);
            if (rate) {
                sl.skip(bs, sl.rateLength);
            }
            if (part != null && !sl.useEnd) {
                // The previous unit ends where this one starts.
                byte[] none = new byte[0];
                write(none, 0, 0, partTime, true);
            }
        }
        bs.reset();
        int offset = bs.bytePosition();
        write(b, offset, length - offset, sl.time * 1000 / sl.resolution, end);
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
        setServerTime(ms);
    }

    /**
     * The offset of a sender's wall-clock time at media time 0 from ours, in steps of 10 ms: steady
     * from report to report, it follows only a drift of the sender's clock.
     */
    public final long quantizeInterval(long ms) {
        setServerTime(ms);
        return (ms - localTime) / 10 * 10;
    }

    /**
     * The server's wall-clock time (ms) at the stream's media time 0 goes to its channel, once the
     * stream is on the timeline: a sender report that comes before the first packet has no media
     * time 0 to refer to.
     */
    private void setServerTime(long ms) {
        if (clock != null && started) {
            clock.setChannelData(new ChannelData(ms, 0), trackId);
        }
    }

    public final synchronized int getBufferedSize() {
        return buffered;
    }

    public final int getBufferCapacity() {
        return CAPACITY;
    }

    public final synchronized void finish() {
        if (part != null && !ended) {
            byte[] au = part.toByteArray();
            queue.addElement(new SampleData(au, au.length, partTime, partTime, true));
            buffered += au.length;
            part = null;
        }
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

    /** The SLConfigDescriptor (tag 6) of a stream, found in its ES descriptor's bytes. */
    static final class SyncLayer {
        boolean custom, useStart, useEnd, useRap, usePadding, useTimeStamps, useIdle;
        long resolution = 1000, time, duration;
        int ocrLength, timeLength, auLength, rateLength, priorityLength, auSeqLength, packetSeqLength;

        SyncLayer(EsDescriptor request) {
            BitStream bs = new BitStream(request.toByteArray());
            bs.readBits(8);
            size(bs);
            bs.readBits(16);
            int flags = bs.readBits(8);
            bs.skipBits((flags & 0x80) != 0 ? 16 : 0);
            bs.skipBits((flags & 0x40) != 0 ? 8 * bs.readBits(8) : 0);
            bs.skipBits((flags & 0x20) != 0 ? 16 : 0);
            while (bs.remainingBits() >= 16) {
                int tag = bs.readBits(8);
                int size = size(bs);
                if (tag != 6) {
                    bs.skipBits(8 * size);
                    continue;
                }
                custom = bs.readBits(8) == 0;
                if (custom) {
                    useStart = bs.readBoolean();
                    useEnd = bs.readBoolean();
                    useRap = bs.readBoolean();
                    bs.readBoolean();
                    usePadding = bs.readBoolean();
                    useTimeStamps = bs.readBoolean();
                    useIdle = bs.readBoolean();
                    boolean hasDuration = bs.readBoolean();
                    resolution = bs.readUnsignedLong(32);
                    bs.readBits(32);
                    timeLength = bs.readBits(8);
                    ocrLength = bs.readBits(8);
                    auLength = bs.readBits(8);
                    rateLength = bs.readBits(8);
                    priorityLength = bs.readBits(4);
                    auSeqLength = bs.readBits(5);
                    packetSeqLength = bs.readBits(5);
                    bs.readBits(2);
                    if (hasDuration) {
                        long scale = bs.readUnsignedLong(32);
                        duration = bs.readBits(16) * resolution / Math.max(scale, 1);
                        bs.readBits(16);
                    }
                    if (!useTimeStamps) {
                        bs.readUnsignedLong(timeLength);
                        time = bs.readUnsignedLong(timeLength);
                    }
                }
                break;
            }
        }

        private static int size(BitStream bs) {
            int size = 0, b;
            do {
                b = bs.readBits(8);
                size = size << 7 | b & 0x7F;
            } while ((b & 0x80) != 0);
            return size;
        }

        boolean flag(BitStream bs, boolean used, boolean otherwise) {
            return used ? bs.readBoolean() : otherwise;
        }

        void skip(BitStream bs, int bits) {
            if (bits > 0) {
                bs.skipBits(bits);
            }
        }
    }
}
