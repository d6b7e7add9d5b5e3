package unnamed;

import java.util.Vector;

/**
 * One AudioMuxElement of an LATM stream (ISO/IEC 14496-3, 1.7.3): with muxConfigPresent, a
 * StreamMuxConfig may come first; then, per sub-frame, the payload lengths and the payloads (raw
 * AAC frames) of each stream.
 */
public class AudioMuxElement {

    private final boolean muxConfigPresent;

    private final Vector payloads = new Vector();

    public AudioMuxElement(boolean muxConfigPresent) {
        this.muxConfigPresent = muxConfigPresent;
    }

    /**
     * Reads the element with the configuration in force (prev, or one sent in band); returns the
     * configuration for the next element.
     */
    public final StreamMuxConfig parse(BitStream bs, StreamMuxConfig prev) {
        StreamMuxConfig cfg = prev;
        if (muxConfigPresent && !bs.readBoolean()) {
            cfg = new StreamMuxConfig(bs);
        }
        if (cfg == null || cfg.audioMuxVersionA != 0 || !cfg.allStreamsSameTimeFraming) {
            return cfg;
        }
        int n = cfg.streamCount;
        for (int sub = 0; sub <= cfg.numSubFrames; sub++) {
            int[] length = new int[n];
            for (int s = 0; s < n; s++) {
                if (cfg.frameLengthType[s] == 0) {
                    int tmp;
                    do {
                        tmp = bs.readBits(8);
                        length[s] += tmp;
                    } while (tmp == 255);
                } else if (cfg.frameLengthType[s] == 1) {
                    length[s] = cfg.frameLength[s] + 20;
                } else {
                    return cfg; // CELP and HVXC framing are not read
                }
            }
            for (int s = 0; s < n; s++) {
                if (bs.remainingBits() < 8 * length[s]) {
                    return cfg;
                }
                byte[] b = new byte[length[s]];
                bs.readBytes(b, 0, b.length);
                payloads.addElement(b);
            }
        }
        return cfg;
    }

    /** The i-th payload read (sub-frames in order, streams within each); empty if there is none. */
    public final byte[] getPayload(int i) {
        return i < payloads.size() ? (byte[]) payloads.elementAt(i) : new byte[0];
    }
}
