package unnamed;

/**
 * The decoder configuration of a scene stream (BIFSConfig, the decoder specific info of a stream
 * of type 3): the widths of node and route ids, and for command streams the pixel metric and
 * the scene size. objectTypeIndication 1 gives the version 1 layout, 2 the version 2 one
 * (use3DMeshCoding, usePredictiveMFField and the PROTO id width in addition).
 */
public class ChannelConfig {
	/** Width of node ids (nodeIDbits), in nodes and in commands. */
	public int idBits;
	/** Width of route ids (routeIDbits). */
	public int routeBits;
	/** Whether nodes carry names; set by each scene replacement. */
	public boolean hasNames;
	/** 1 or 2, the objectTypeIndication of the stream. */
	public int version;
	public int protoBits;
	public boolean use3DMeshCoding, usePredictiveMFField;
	public boolean commandStream, pixelMetric, hasSize;
	public int width, height;

	/** Reads the configuration of a stream with objectTypeIndication 1 or 2. */
	public ChannelConfig(byte[] data, int objectType) throws BadDataException {
		if (data == null || objectType < 1 || objectType > 2)
			throw new BadDataException();
		BitStream bs = new BitStream(data);
		version = objectType;
		if (version == 2) {
			use3DMeshCoding = bs.readBoolean();
			usePredictiveMFField = bs.readBoolean();
		}
		idBits = bs.readBits(5);
		routeBits = bs.readBits(5);
		if (version == 2)
			protoBits = bs.readBits(5);
		commandStream = bs.readBoolean();
		if (commandStream) {
			pixelMetric = bs.readBoolean();
			hasSize = bs.readBoolean();
			if (hasSize) {
				width = bs.readBits(16);
				height = bs.readBits(16);
			}
		}
	}

	/**
	 * A version 2 command stream configuration, as a player writes for a scene of its own; a
	 * width or height of 0 leaves the size out.
	 */
	public ChannelConfig(int idBits, int routeBits, boolean pixelMetric, int width, int height) {
		this.idBits = idBits;
		this.routeBits = routeBits;
		version = 2;
		commandStream = true;
		this.pixelMetric = pixelMetric;
		hasSize = width > 0 && height > 0;
		this.width = width;
		this.height = height;
	}

	/** The objectTypeIndication of streams with this configuration. */
	public final int getObjectType() {
		return version;
	}

	public final boolean isPixelMetric() {
		return pixelMetric;
	}

	public final boolean hasSize() {
		return hasSize;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/** The configuration as decoder specific info bytes (without descriptor header). */
	public final byte[] toByteArray() {
		BitStream bs = new BitStream(16);
		if (version == 2) {
			bs.writeBoolean(use3DMeshCoding);
			bs.writeBoolean(usePredictiveMFField);
		}
		bs.writeBitField(idBits, 5);
		bs.writeBitField(routeBits, 5);
		if (version == 2)
			bs.writeBitField(protoBits, 5);
		bs.writeBoolean(commandStream);
		if (commandStream) {
			bs.writeBoolean(pixelMetric);
			bs.writeBoolean(hasSize);
			if (hasSize) {
				bs.writeBitField(width, 16);
				bs.writeBitField(height, 16);
			}
		}
		bs.padTo(false);
		byte[] data = new byte[bs.bytesRead()];
		System.arraycopy(bs.getBuffer(), 0, data, 0, data.length);
		return data;
	}
}
