package unnamed;

import java.io.IOException;

/**
 * The decoder-specific configuration of MPEG-4 Visual (objectTypeIndication 0x20): the visual
 * object sequence header (start code 0x1B0, profile and level, any user data) and its visual
 * object (VisualObject).
 */
public class VisualConfig extends DecoderSpecificInfo {

	private int profile;

	private byte[] userData = new byte[0];

	private VisualObject info;

	public VisualConfig() {
	}

	public VisualConfig(int profile, VisualObject info) {
		this.profile = profile;
		this.info = info;
	}

	/**
	 * Reads the headers from the stream's byte-aligned position up to the first start code after
	 * them that is not user data.
	 */
	public final void read(BitStream stream) throws IOException {
		if (stream.readBits(32) != 0x1B0) {
			throw new IOException("no visual object sequence start code");
		}
		profile = stream.readBits(8);
		userData = VideoObjectLayer.readUnit(stream, 0);
		info = new VisualObject(stream);
	}

	/** The picture size that the video object layer of a configuration gives; null without one. */
	public static PictureSize getDimension(byte[] config) {
		try {
			VisualConfig dc = new VisualConfig();
			dc.read(new BitStream(config));
			if (!dc.getVisualObject().getVideoObject().getVideoObjectLayer().isAbsent()) {
				return dc.getVisualObject().getVideoObject().getVideoObjectLayer().getLayer().getDimension();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public final void writeTo(BitStream stream) {
		stream.writeInt(0x1B0);
		stream.writeBits(profile, 8);
		stream.writeBytes(userData, 0, userData.length);
		info.writeTo(stream);
	}

	public final void write() {
		byte[] bytes = new byte[getSize()];
		writeTo(new BitStream(bytes));
		output.write(bytes, 0, bytes.length);
	}

	public final int getSize() {
		return 5 + userData.length + info.getSize();
	}

	/**
	 * The visual object.
	 */
	public final VisualObject getVisualObject() {
		return info;
	}

}
