package unnamed;

/**
 * An MPEG-4 Visual video object layer header (start codes 0x120 to 0x12F), kept as its bytes up
 * to the next start code other than user data, so that it is written back as it came. The size,
 * the time resolution and the fixed frame rate are read from it.
 */
public class VideoObjectLayer {

	private byte[] data;

	private int width;

	private int height;

	/**
	 * vop_time_increment_resolution, the ticks of a second.
	 */
	private int timeResolution;

	public VideoObjectLayer() {
	}

	/**
	 * Reads the bytes from the stream's byte-aligned position, skipping the first skip bytes, up
	 * to the next start code other than user data (0x1B2), or to the end.
	 */
	static byte[] readUnit(BitStream stream, int skip) {
		byte[] buf = stream.getBuffer();
		int start = stream.bytePosition();
		int end = start + stream.remainingBits() / 8;
		int i = start + skip;
		while (i + 3 < end && !(buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1 && buf[i + 3] != (byte) 0xB2)) {
			i++;
		}
		byte[] unit = new byte[(i + 3 < end ? i : end) - start];
		stream.readBytes(unit, 0, unit.length);
		return unit;
	}

	public final void readFrom(BitStream stream) {
		data = readUnit(stream, 4);
		BitStream bits = new BitStream(data);
		bits.skipBits(32 + 1 + 8);
		int verid = 1;
		if (bits.readBoolean()) {
			verid = bits.readBits(4);
			bits.skipBits(3);
		}
		if (bits.readBits(4) == 15) {
			// extended pixel aspect ratio
			bits.skipBits(16);
		}
		if (bits.readBoolean()) {
			// chroma format, low delay, then the VBV parameters
			bits.skipBits(3);
			if (bits.readBoolean()) {
				bits.skipBits(79);
			}
		}
		int shape = bits.readBits(2);
		if (shape == 3 && verid != 1) {
			bits.skipBits(4);
		}
		bits.skipBits(1);
		timeResolution = bits.readBits(16);
		bits.skipBits(1);
		if (bits.readBoolean()) {
			// fixed_vop_time_increment, as wide as timeResolution - 1 needs, at least 1 bit
			bits.skipBits(Math.max(1, 32 - Integer.numberOfLeadingZeros(timeResolution - 1)));
		}
		if (shape == 0) {
			bits.skipBits(1);
			width = bits.readBits(13);
			bits.skipBits(1);
			height = bits.readBits(13);
		}
	}

	public final void writeTo(BitStream stream) {
		stream.writeBytes(data, 0, data.length);
	}

	/**
	 * Size in bytes.
	 */
	public final int getSize() {
		return data.length;
	}

	public final int getTimeResolution() {
		return timeResolution;
	}

	/**
	 * The picture size; 0 x 0 for a layer of another shape than rectangular.
	 */
	public final PictureSize getDimension() {
		return new PictureSize(width, height);
	}

}
