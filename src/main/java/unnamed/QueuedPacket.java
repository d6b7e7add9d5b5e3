package unnamed;

/**
 * One RTP packet (RFC 3550) waiting in the jitter buffer: its header, and its payload already
 * taken apart by a fresh copy of the stream's depacketizer (none when the format has none).
 */
public class QueuedPacket {

    private final int sequence;

    private final long timestamp;

    private final boolean marker;

    private final PayloadDepacketizer depacketizer;

    /**
     * Reads the header (CSRCs, header extension and padding are passed over) and depacketizes the
     * payload.
     */
    public QueuedPacket(byte[] buf, int len, PayloadDepacketizer proto) {
        int cc = buf[0] & 0x0f;
        marker = (buf[1] & 0x80) != 0;
        sequence = (buf[2] & 0xff) << 8 | buf[3] & 0xff;
        timestamp = ((long) (buf[4] & 0xff) << 24 | (buf[5] & 0xff) << 16 | (buf[6] & 0xff) << 8 | buf[7] & 0xff);
        int start = 12 + 4 * cc;
        if ((buf[0] & 0x10) != 0 && start + 4 <= len) {
            start += 4 + 4 * ((buf[start + 2] & 0xff) << 8 | buf[start + 3] & 0xff);
        }
        int end = len;
        if ((buf[0] & 0x20) != 0) {
            end -= buf[len - 1] & 0xff;
        }
        depacketizer = proto == null ? null : proto.copy();
        if (depacketizer != null && start <= end) {
            depacketizer.depacketize(buf, start, end);
        }
    }

    /** The RTP timestamp (unsigned 32 bits). */
    public final long getTimestamp() {
        return timestamp;
    }

    /** The RTP timestamp: when the packet was due at the sender. */
    public final long getRtpTimestamp() {
        return getTimestamp();
    }

    public final int getSequenceNumber() {
        return sequence;
    }

    public final int getSequence() {
        return getSequenceNumber();
    }

    public final boolean isMarker() {
        return marker;
    }

    public final PayloadDepacketizer getDepacketizer() {
        return depacketizer;
    }
}
