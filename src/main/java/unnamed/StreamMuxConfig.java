/*
 * Parses the LATM StreamMuxConfig bit by bit in its constructor, across programs and layers,
 * keeping per stream its AudioConfig, frame length type and fixed frame length. Streams are
 * numbered in the order they are read, and getAudioConfig looks them up by that index. Parsing
 * happens into scratch arrays of the largest possible size, which are then trimmed to streamCount.
 * skip and latmValue are the bit helpers it shares.
 */
package unnamed;

/**
 * The StreamMuxConfig of an LATM stream (ISO/IEC 14496-3, 1.7.3; RFC 3016 "config="): how the
 * AudioMuxElements of the stream are laid out, and the AudioSpecificConfig of each program and
 * layer. Read when constructed from the stream's current position.
 */
public class StreamMuxConfig {

    int audioMuxVersion;

    int audioMuxVersionA;

    boolean allStreamsSameTimeFraming = true;

    int numSubFrames;

    /** Streams in program and layer order. */
    int streamCount;

    int[] frameLengthType = new int[0];

    int[] frameLength = new int[0];

    boolean otherDataPresent;

    int otherDataLenBits;

    private AudioConfig[] configs = new AudioConfig[0];

    public StreamMuxConfig(BitStream bs) {
        audioMuxVersion = bs.readBits(1);
        audioMuxVersionA = audioMuxVersion == 1 ? bs.readBits(1) : 0;
        // With audioMuxVersionA set, nothing further is parsed: streamCount stays 0 and
        // getAudioConfig returns null for every index.
        if (audioMuxVersionA != 0) {
            return;
        }
        if (audioMuxVersion == 1) {
            latmValue(bs); // taraBufferFullness
        }
        allStreamsSameTimeFraming = bs.readBoolean();
        numSubFrames = bs.readBits(6);
        int numProgram = bs.readBits(4);
        // numProgram has 4 bits and numLayer has 3 bits, so at most 16 programs of 8 layers each,
        // which gives 128 slots.
        AudioConfig[] cfg = new AudioConfig[16 * 8];
        int[] type = new int[cfg.length];
        int[] length = new int[cfg.length];
        for (int prog = 0; prog <= numProgram; prog++) {
            int numLayer = bs.readBits(3);
            for (int lay = 0; lay <= numLayer; lay++, streamCount++) {
                // The first stream never reads the flag because of the short-circuit, so it always
                // parses its own config.
                boolean useSameConfig = (prog != 0 || lay != 0) && bs.readBoolean();
                if (useSameConfig) {
                    // The previous stream's AudioConfig object is shared, not copied.
                    cfg[streamCount] = cfg[streamCount - 1];
                } else {
                    cfg[streamCount] = new AudioConfig();
                    int ascLen = audioMuxVersion == 1 ? latmValue(bs) : 0;
                    int start = bs.tell();
                    cfg[streamCount].parse(bs);
                    if (audioMuxVersion == 1) {
                        // ascLen is in bits, so the rest of the declared length is skipped. For
                        // example, an ascLen of 40 with 37 bits parsed skips 3 bits, and a
                        // negative difference moves back.
                        skip(bs, ascLen - (bs.tell() - start));
                    }
                }
                type[streamCount] = bs.readBits(3);
                if (type[streamCount] == 0) {
                    skip(bs, 8); // latmBufferFullness
                    if (!allStreamsSameTimeFraming && lay > 0) {
                        // cfg[streamCount - 1] exists here because lay > 0 means this program
                        // already stored a layer before this one.
                        int ot = cfg[streamCount].getProfile(), core = cfg[streamCount - 1].getProfile();
                        if ((ot == 6 || ot == 20) && (core == 8 || core == 24)) {
                            skip(bs, 6); // coreFrameOffset
                        }
                    }
                } else if (type[streamCount] == 1) {
                    // Only type 1 stores a fixed frame length, in 9 bits; the other types leave 0.
                    length[streamCount] = bs.readBits(9);
                } else if (type[streamCount] >= 3 && type[streamCount] <= 5) {
                    skip(bs, 6);
                } else if (type[streamCount] == 6 || type[streamCount] == 7) {
                    skip(bs, 1);
                }
            }
        }
        otherDataPresent = bs.readBoolean();
        if (otherDataPresent) {
            if (audioMuxVersion == 1) {
                otherDataLenBits = latmValue(bs);
            } else {
                boolean esc;
                do {
                    esc = bs.readBoolean();
                    // Each byte shifts the earlier total up 8 bits. For example, 1 with the escape
                    // bit set, then 32 without it, gives 1*256+32 = 288.
                    otherDataLenBits = otherDataLenBits * 256 + bs.readBits(8);
                } while (esc);
            }
        }
        if (bs.readBoolean()) {
            skip(bs, 8); // crcCheckSum
        }
        // The 128-slot scratch arrays are cut to the streams actually read, so the arrays' lengths
        // always equal streamCount.
        configs = new AudioConfig[streamCount];
        frameLengthType = new int[streamCount];
        frameLength = new int[streamCount];
        System.arraycopy(cfg, 0, configs, 0, streamCount);
        System.arraycopy(type, 0, frameLengthType, 0, streamCount);
        System.arraycopy(length, 0, frameLength, 0, streamCount);
    }

    /** Passes over n bits (back for n < 0); past the end, bits read as 0. */
    static void skip(BitStream bs, int n) {
        // For negative n, the stream is moved back, and the forward loop below does not run.
        if (n < 0) {
            bs.skipBits(n);
        }
        for (; n > 0; n--) {
            bs.readBit();
        }
    }

    /** LatmGetValue(): 2 bits of byte count less one, then that many bytes. */
    static int latmValue(BitStream bs) {
        // The 2-bit field is the byte count less one. For example, 1 followed by the bytes 0x01
        // 0x2C gives 256+44 = 300.
        int bytes = bs.readBits(2);
        int value = 0;
        for (int i = 0; i <= bytes; i++) {
            value = value << 8 | bs.readBits(8);
        }
        return value;
    }

    /** The AudioSpecificConfig of a stream (program and layer order); null if there is none. */
    public final AudioConfig getAudioConfig(int layer) {
        // An index at or past the stream count gives null rather than throwing.
        return layer < configs.length ? configs[layer] : null;
    }
}
