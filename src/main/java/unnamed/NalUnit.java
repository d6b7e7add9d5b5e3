/*
 * Copies one NAL unit and adds the four-byte start code in front when the source bytes do not
 * already begin with it, so data always starts with one.
 */
package unnamed;

public class NalUnit {
	private byte[] data;

	public NalUnit(byte[] src, int offset, int length) {
		if (AvcVideoReader.isStartCode(src, offset)) {
			data = new byte[length];
			System.arraycopy(src, offset, data, 0, length);
		} else {
			data = new byte[4 + length];
			System.arraycopy(AvcVideoReader.START_CODE, 0, data, 0, 4);
			System.arraycopy(src, offset, data, 4, length);
		}
	}

	public final byte[] getData() {
		return data;
	}

	public final int getLength() {
		return data.length;
	}
}
