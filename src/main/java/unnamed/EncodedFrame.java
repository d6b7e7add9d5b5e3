package unnamed;

public class EncodedFrame {
    public byte[] data;
    public int offset;
    public double pts;
    public double dts;
    public boolean keyFrame;
    public int flags;

    public EncodedFrame(byte[] data, int offset, double pts, double dts,
                        boolean keyFrame) {
        this(data, offset, pts, dts, keyFrame, 0);
    }

    public EncodedFrame(byte[] data, int offset, double pts, double dts,
                        boolean keyFrame, int flags) {
        this.data = data;
        this.offset = offset;
        this.pts = pts;
        this.dts = dts;
        this.keyFrame = keyFrame;
        this.flags = flags;
    }
}
