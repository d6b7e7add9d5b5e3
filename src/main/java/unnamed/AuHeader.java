package unnamed;

/**
 * One AU-header of an RFC 3640 (mpeg4-generic) payload, read field by field as the stream's fmtp
 * parameters size them: with ISMACryp the selective-encryption flag, IV (or IV delta) and key
 * indicator first, then AU-size, AU-index (first header) or AU-index-delta, CTS-flag and
 * CTS-delta, DTS-flag and DTS-delta, RAP-flag and stream state.
 */
public class AuHeader {

    /** AU size in bytes. */
    public int size;

    public boolean encrypted;

    public byte[] iv;

    private int index;

    private boolean hasCts;

    private int ctsDelta;

    private final int firstIndex;

    private final StreamParams config;

    public AuHeader(BitStream bs, AuHeader prev, StreamParams cfg, AuHeader first) {
        config = cfg;
        encrypted = cfg.selectiveEncryption != 0 ? bs.readBoolean() : cfg.ivLength > 0;
        if (encrypted) {
            if (first == null || prev == null || prev.iv == null) {
                iv = new byte[cfg.ivLength];
                for (int i = 0; i < iv.length; i++) {
                    iv[i] = (byte) bs.readBits(8);
                }
            } else {
                // The IV of a later unit is the previous one plus the delta.
                iv = (byte[]) prev.iv.clone();
                long carry = cfg.deltaIvLength > 0 ? bs.readUnsignedLong(8 * cfg.deltaIvLength) : 0;
                for (int i = iv.length - 1; i >= 0 && carry != 0; i--) {
                    carry += iv[i] & 0xff;
                    iv[i] = (byte) carry;
                    carry >>>= 8;
                }
            }
            if (cfg.keyIndicatorLength > 0 && (first == null || cfg.keyIndicatorPerAu != 0)) {
                bs.skipBits(8 * cfg.keyIndicatorLength);
            }
        }
        size = cfg.sizeLength > 0 ? bs.readBits(cfg.sizeLength) : cfg.constantSize;
        if (first == null) {
            index = bs.readBits(cfg.indexLength);
            firstIndex = index;
        } else {
            index = prev.index + bs.readBits(cfg.indexDeltaLength) + 1;
            firstIndex = first.index;
        }
        if (cfg.ctsDeltaLength > 0 && bs.readBoolean()) {
            hasCts = true;
            ctsDelta = bs.readSignedBits(cfg.ctsDeltaLength);
        }
        if (cfg.dtsDeltaLength > 0 && bs.readBoolean()) {
            bs.skipBits(cfg.dtsDeltaLength);
        }
        if (cfg.randomAccessFlag != 0) {
            bs.skipBits(1);
        }
        bs.skipBits(cfg.streamStateFlag);
    }

    /** The unit's offset from the packet's RTP timestamp, in units of getTimeScale(). */
    public final int getTimestamp() {
        return hasCts ? ctsDelta : (index - firstIndex) * config.samplesPerFrame;
    }

    public final int getTimeScale() {
        return config.clockRate;
    }
}
