package unnamed;

import java.io.IOException;

/**
 * An MPEG-4 Visual visual object (start code 0x1B5): its header, kept as its bytes with any user
 * data, and for a video object (visual_object_type 1) the video object that follows (VideoObject).
 */
public class VisualObject {

	/**
	 * The header after the start code, up to the next start code other than user data.
	 */
	private byte[] header;

	/**
	 * visual_object_type: 1 video, 2 still texture, 3 mesh, 4 face.
	 */
	private int format;

	private VideoObject object;

	/**
	 * A video object with no identifier and no video signal type.
	 */
	public VisualObject(VideoObject object) {
		// is_visual_object_identifier 0, type 0001, video_signal_type 0, then the 01 stuffing
		this.header = new byte[] { 0x09 };
		this.format = 1;
		this.object = object;
	}

	public VisualObject(OptionalVideoObjectLayer layer) {
		this(new VideoObject(layer));
	}

	VisualObject(BitStream stream) throws IOException {
		if (stream.readBits(32) != 0x1B5) {
			throw new IOException("no visual object start code");
		}
		header = VideoObjectLayer.readUnit(stream, 0);
		BitStream bits = new BitStream(header);
		if (bits.readBoolean()) {
			bits.skipBits(7);
		}
		format = bits.readBits(4);
		if (format == 1) {
			object = new VideoObject(stream);
		}
	}

	public final void writeTo(BitStream stream) {
		stream.writeInt(0x1B5);
		stream.writeBytes(header, 0, header.length);
		if (object != null) {
			object.writeTo(stream);
		}
	}

	/**
	 * Size in bytes.
	 */
	public final int getSize() {
		return 4 + header.length + (object == null ? 0 : object.getSize());
	}

	public final int getFormat() {
		return format;
	}

	/**
	 * The video object; null for other kinds of visual object.
	 */
	public final VideoObject getVideoObject() {
		return object;
	}

}
