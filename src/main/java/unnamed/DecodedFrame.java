package unnamed;

/**
 * A decoded picture as 4:2:0 planes (also known as VideoFrame): the Y, Cb and Cr planes; the
 * samples are signed (value - 128).
 * This decoder gives byte planes only, so the int ones are null.
 */
public class DecodedFrame {
	private byte[] y, cb, cr;

	public DecodedFrame(byte[] y, byte[] cb, byte[] cr) {
		this.y = y;
		this.cb = cb;
		this.cr = cr;
	}

	public final byte[] getY() {
		return y;
	}

	public final byte[] getCb() {
		return cb;
	}

	public final byte[] getCr() {
		return cr;
	}

	public final int[] getIntY() {
		return null;
	}

	public final int[] getIntCb() {
		return null;
	}

	public final int[] getIntCr() {
		return null;
	}
}
