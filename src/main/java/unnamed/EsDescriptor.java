package unnamed;

import java.util.Vector;

/**
 * ES_Descriptor (tag 0x03): one elementary stream, its ES_ID, its decoder configuration
 * (DecoderConfigDescriptor) and its sync layer configuration (SlConfigDescriptor).
 */
public class EsDescriptor extends EsEntry {

	private int esId;

	/**
	 * The stream-dependence, URL and OCR-stream flags, then the 5-bit stream priority.
	 */
	private int flags;

	private int dependsOnId;

	private byte[] url;

	private int ocrId;

	private DecoderConfigDescriptor decoderConfig;

	private SlConfigDescriptor slConfig;

	/**
	 * The other descriptors (IPMP pointers, language, QoS ...), kept as read.
	 */
	private Vector extra = new Vector();

	public EsDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x03);
	}

	/**
	 * Reads the descriptor from the first len bytes; the ES_ID is the one given, since the copy in
	 * an MP4 file's esds may be 0.
	 */
	public EsDescriptor(int esId, byte[] esd, int len) throws DescriptorException {
		super(new BitStream(esd, 0, len), 0x03);
		if (tag != 0x03) {
			throw new DescriptorException("not an ES descriptor: " + tag);
		}
		parse();
		this.esId = esId;
	}

	public EsDescriptor(int esId, DecoderConfigDescriptor decoderConfig, SlConfigDescriptor slConfig) {
		super(0x03);
		this.esId = esId;
		this.decoderConfig = decoderConfig;
		this.slConfig = slConfig;
	}

	public void read() throws DescriptorException {
		esId = stream.readBits(16);
		flags = stream.readBits(8);
		if ((flags & 0x80) != 0) {
			dependsOnId = stream.readBits(16);
		}
		if ((flags & 0x40) != 0) {
			url = readPayload(stream.readBits(8));
		}
		if ((flags & 0x20) != 0) {
			ocrId = stream.readBits(16);
		}
		Vector list = new Vector();
		readDescriptors(list);
		for (int i = 0; i < list.size(); i++) {
			Object d = list.elementAt(i);
			if (d instanceof DecoderConfigDescriptor && decoderConfig == null) {
				decoderConfig = (DecoderConfigDescriptor) d;
			} else if (d instanceof SlConfigDescriptor && slConfig == null) {
				slConfig = (SlConfigDescriptor) d;
			} else {
				extra.addElement(d);
			}
		}
	}

	public void write() {
		stream.writeBits(esId, 16);
		stream.writeBits(flags, 8);
		if ((flags & 0x80) != 0) {
			stream.writeBits(dependsOnId, 16);
		}
		if ((flags & 0x40) != 0) {
			stream.writeBits(url.length, 8);
			stream.writeBytes(url, 0, url.length);
		}
		if ((flags & 0x20) != 0) {
			stream.writeBits(ocrId, 16);
		}
		if (decoderConfig != null) {
			decoderConfig.writeTo(stream);
		}
		if (slConfig != null) {
			slConfig.writeTo(stream);
		}
		writeDescriptors(extra);
	}

	public int getSize() {
		int size = 3 + sizeOf(extra);
		if ((flags & 0x80) != 0) {
			size += 2;
		}
		if ((flags & 0x40) != 0) {
			size += 1 + url.length;
		}
		if ((flags & 0x20) != 0) {
			size += 2;
		}
		if (decoderConfig != null) {
			size += decoderConfig.getTotalSize();
		}
		if (slConfig != null) {
			size += slConfig.getTotalSize();
		}
		return size;
	}

	public final int getStreamId() {
		return esId;
	}

	public final void setStreamId(int esId) {
		this.esId = esId;
	}

	/**
	 * The decoder configuration.
	 */
	public final DecoderConfigDescriptor getDescriptor() {
		return decoderConfig;
	}

	public final void setSlConfig(SlConfigDescriptor slConfig) {
		this.slConfig = slConfig;
	}

	/**
	 * The streamType of the decoder configuration (3 is a scene description stream).
	 */
	public final int getCodecClass() {
		return decoderConfig.getCodecClass();
	}

	/**
	 * The objectTypeIndication of the decoder configuration.
	 */
	public final int getMediaType() {
		return decoderConfig.getMediaType();
	}

	/**
	 * The objectTypeIndication, under the name the media parsers use.
	 */
	public final int getObjectTypeIndication() {
		return getMediaType();
	}

	/**
	 * The streamType, under the name the media parsers use.
	 */
	public final int getStreamType() {
		return getCodecClass();
	}

	/**
	 * 1 when the stream is protected: the descriptor carries an IPMP descriptor pointer (tag 0x0A)
	 * or IPMP descriptor (0x0B); else 0.
	 */
	public final int getIpmpFlag() {
		for (int i = 0; i < extra.size(); i++) {
			int t = ((BaseDescriptor) extra.elementAt(i)).tag;
			if (t == 0x0A || t == 0x0B) {
				return 1;
			}
		}
		return 0;
	}

}
