package unnamed;

/**
 * The decoder-specific configuration of a JPEG stream (objectTypeIndication 0x6C): header length
 * (16 bits), horizontal and vertical density (16 bits each), number of components (8 bits).
 */
public class ImageHeader extends DecoderSpecificInfo {

	private int headerLength;

	private int xDensity;

	private int yDensity;

	private int components;

	public ImageHeader(int headerLength, int xDensity, int yDensity, int components) {
		this.headerLength = headerLength;
		this.xDensity = xDensity;
		this.yDensity = yDensity;
		this.components = components;
	}

	public final void write() {
		byte[] bytes = new byte[getSize()];
		BitStream stream = new BitStream(bytes);
		stream.writeBits(headerLength, 16);
		stream.writeBits(xDensity, 16);
		stream.writeBits(yDensity, 16);
		stream.writeBits(components, 8);
		output.write(bytes, 0, bytes.length);
	}

	public final int getSize() {
		return 7;
	}

}
