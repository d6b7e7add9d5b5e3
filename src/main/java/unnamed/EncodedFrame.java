/*
 * Mutable holder for one encoded frame: a byte array with a length, presentation and decoding
 * times, a key-frame marker and integer flag bits.
 */
package unnamed;

public class EncodedFrame {
    public byte[] data;
    public int length;
    public double pts;
    public double dts;
    public boolean keyFrame;
    public int flags;

    public EncodedFrame(byte[] data, int length, double pts, double dts,
                        boolean keyFrame) {
        // Frames built through this constructor get flags of zero.
        this(data, length, pts, dts, keyFrame, 0);
    }

    public EncodedFrame(byte[] data, int length, double pts, double dts,
                        boolean keyFrame, int flags) {
        this.data = data;
        this.length = length;
        this.pts = pts;
        this.dts = dts;
        this.keyFrame = keyFrame;
        this.flags = flags;
    }
}
