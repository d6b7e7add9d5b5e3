package unnamed;

import java.awt.Dimension;

/**
 * Stand-in for an H.263 / MPEG-4 short-header video decoder, which jcodec 0.2.5 does not have.
 * It reads each picture header for the picture size and yields a plain grey frame of that size;
 * it decodes no picture content. Mpeg4VideoDecoder loads it by name for short-header streams.
 */
public class ShortHeaderDecoder extends VideoDecoder {
	private static final int[][] SIZES = { null, { 128, 96 }, { 176, 144 }, { 352, 288 }, { 704, 576 }, { 1408, 1152 } };
	private int width, height;
	private DecodedFrame frame;

	/** Returns the number of frames the unit gave: 0 without a picture start code. */
	public int decode(byte[] data, int offset, int length) {
		// picture start code: 22 bits 0000 0000 0000 0000 1000 00, then 8 bits of time reference
		if (length < 5 || data[offset] != 0 || data[offset + 1] != 0 || (data[offset + 2] & 0xFC) != 0x80) return 0;
		int format = (data[offset + 4] >> 2) & 7;
		if (format < 1 || format >= SIZES.length) return 0;
		if (frame == null || width != SIZES[format][0]) {
			width = SIZES[format][0];
			height = SIZES[format][1];
			frame = new DecodedFrame(new byte[width * height], new byte[width * height / 4], new byte[width * height / 4]);
		}
		return 1;
	}

	public boolean copyFrame(int[] out) {
		return false;
	}

	public DecodedFrame getFrame() {
		return frame;
	}

	public Dimension getVisibleSize() {
		return new Dimension(width, height);
	}

	public Dimension getCodedSize() {
		return new Dimension(width, height);
	}

	public int getBitDepth() {
		return 8;
	}

	public void setShortHeader(boolean arg) {
	}

	/** Short-header streams carry no configuration. */
	public boolean decodeHeaders(byte[] stream, int offset, int length) {
		return false;
	}
}
