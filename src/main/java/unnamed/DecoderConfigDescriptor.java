package unnamed;

import java.util.Vector;

/**
 * DecoderConfigDescriptor (tag 0x04): objectTypeIndication, streamType, buffer size, bit rates and
 * the decoder-specific information (tag 0x05), kept as read and also read into the DecoderSpecificInfo of its
 * kind: VisualConfig for MPEG-4 video, AudioConfig for AAC, ImageHeader for JPEG.
 */
public class DecoderConfigDescriptor extends BaseDescriptor {

	private int mediaType;

	/**
	 * streamType (6 bits), upStream and the reserved bit.
	 */
	private int streamFlags;

	private int bufferSize;

	private int maxBitrate;

	private int avgBitrate;

	/**
	 * The decoder-specific information descriptor, or null.
	 */
	private RawDescriptor info;

	private DecoderSpecificInfo decoder;

	/**
	 * The other descriptors (profile level indication indexes ...), kept as read.
	 */
	private Vector extra = new Vector();

	private long startTime;

	public DecoderConfigDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x04);
	}

	public DecoderConfigDescriptor(int mediaType, int codecClass, int bufferSize, int maxBitrate, int avgBitrate, DecoderSpecificInfo decoder) {
		super(0x04);
		this.mediaType = mediaType;
		this.streamFlags = codecClass << 2 | 1;
		this.bufferSize = bufferSize;
		this.maxBitrate = maxBitrate;
		this.avgBitrate = avgBitrate;
		this.decoder = decoder;
		if (decoder != null) {
			info = new RawDescriptor(0x05, decoder.getConfig());
		}
	}

	public final void read() throws DescriptorException {
		mediaType = stream.readBits(8);
		streamFlags = stream.readBits(8);
		bufferSize = stream.readBits(24);
		maxBitrate = stream.readBits(32);
		avgBitrate = stream.readBits(32);
		Vector list = new Vector();
		readDescriptors(list);
		for (int i = 0; i < list.size(); i++) {
			BaseDescriptor d = (BaseDescriptor) list.elementAt(i);
			if (d.tag == 0x05 && info == null) {
				info = (RawDescriptor) d;
				decoder = createDecoder(mediaType, info.getData());
			} else {
				extra.addElement(d);
			}
		}
	}

	/**
	 * The decoder-specific information of the kind the object type names; any other kind, or one
	 * that cannot be read, is kept as its bytes.
	 */
	private static DecoderSpecificInfo createDecoder(int mediaType, byte[] data) {
		try {
			BitStream bits = new BitStream(data);
			switch (mediaType) {
			case 0x20:
				int code = bits.readInt();
				bits.skipBits(-32);
				if (code == 0x1B0) {
					VisualConfig config = new VisualConfig();
					config.read(bits);
					return config;
				} else if (code >= 0x100 && code <= 0x11F) {
					return new VisualConfig(1, new VisualObject(new VideoObject(bits)));
				} else if (code >= 0x120 && code <= 0x12F) {
					return new VisualConfig(1, new VisualObject(new OptionalVideoObjectLayer(bits)));
				}
				break;
			case 0x40:
			case 0x66:
			case 0x67:
			case 0x68:
				AudioConfig audio = new AudioConfig();
				audio.parse(bits);
				return audio;
			case 0x6C:
				return new ImageHeader(bits.readBits(16), bits.readBits(16), bits.readBits(16), bits.readBits(8));
			}
		} catch (Exception e) {
			// kept as bytes below
		}
		return new DecoderSpecificInfo(data);
	}

	public final void write() {
		stream.writeBits(mediaType, 8);
		stream.writeBits(streamFlags, 8);
		stream.writeBits(bufferSize, 24);
		stream.writeBits(maxBitrate, 32);
		stream.writeBits(avgBitrate, 32);
		if (info != null) {
			info.writeTo(stream);
		}
		writeDescriptors(extra);
	}

	public final int getSize() {
		return 13 + (info == null ? 0 : info.getTotalSize()) + sizeOf(extra);
	}

	/**
	 * The decoder-specific information, under both names the callers use.
	 */
	public final DecoderSpecificInfo getDecoder() {
		return decoder;
	}

	public final DecoderSpecificInfo getDecoderConfig() {
		return getDecoder();
	}

	/**
	 * objectTypeIndication.
	 */
	public final int getMediaType() {
		return mediaType;
	}

	/**
	 * streamType.
	 */
	public final int getCodecClass() {
		return streamFlags >> 2;
	}

	/**
	 * bufferSizeDB, the decoder buffer size in bytes.
	 */
	public final int getBitrate() {
		return bufferSize;
	}

	/**
	 * maxBitrate.
	 */
	public final int getMaxSampleSize() {
		return maxBitrate;
	}

	/**
	 * avgBitrate.
	 */
	public final int getTimescale() {
		return avgBitrate;
	}

	/**
	 * The time the stream starts at, from the track's edit list.
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
