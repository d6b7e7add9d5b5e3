package unnamed;

/**
 * One access unit (or part of one) taken from an RTP payload: its bytes, its time offset from the
 * packet's RTP timestamp in units of its own timescale (0 or less: the RTP clock), and for
 * encrypted units the initialisation vector.
 */
public class DepacketizedFrame {

    private final byte[] data;

    private final int length;

    private final long timeOffset;

    private final long timescale;

    private final byte[] iv;

    private final int ivBits;

    public DepacketizedFrame(byte[] data, int length) {
        this(data, length, 0, 0);
    }

    public DepacketizedFrame(byte[] data, int length, int timeOffset, int timescale) {
        this(data, length, timeOffset, timescale, null, 0);
    }

    public DepacketizedFrame(byte[] data, int length, int timeOffset, int timescale, byte[] iv, int ivBits) {
        this.data = data;
        this.length = length;
        this.timeOffset = timeOffset;
        this.timescale = timescale;
        this.iv = iv;
        this.ivBits = ivBits;
    }

    public final byte[] getData() {
        return data;
    }

    public final int getLength() {
        return length;
    }

    public final long getTimeOffset() {
        return timeOffset;
    }

    public final long getTimescale() {
        return timescale;
    }

    public final boolean hasIv() {
        return iv != null;
    }

    /** The initialisation vector as a big-endian number (its last 8 bytes). */
    public final long getIv() {
        long v = 0;
        for (int i = Math.max(0, iv.length - 8); i < iv.length; i++) {
            v = v << 8 | iv[i] & 0xff;
        }
        return v;
    }

    public final int getIvBits() {
        return ivBits;
    }
}
