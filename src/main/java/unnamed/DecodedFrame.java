package unnamed;

/**
 * A decoded picture as 4:2:0 planes (also known as VideoFrame). Despite the getter names the three
 * byte arrays are the Y, Cb and Cr planes, in that order; the samples are signed (value - 128).
 * This decoder gives byte planes only, so the int ones are null.
 */
public class DecodedFrame {
	private byte[] y, cb, cr;

	public DecodedFrame(byte[] y, byte[] cb, byte[] cr) {
		this.y = y;
		this.cb = cb;
		this.cr = cr;
	}

	public final byte[] getBytePixels() {
		return y;
	}

	public final byte[] getByteWidth() {
		return cb;
	}

	public final byte[] getByteHeight() {
		return cr;
	}

	public final int[] getIntPixels() {
		return null;
	}

	public final int[] getIntWidth() {
		return null;
	}

	public final int[] getIntHeight() {
		return null;
	}
}
