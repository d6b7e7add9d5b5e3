package unnamed;

/**
 * SLConfigDescriptor (tag 0x06): the sync layer configuration of a stream, its predefined kind
 * (2 = MP4 files) and, for kind 0, the custom fields kept as read.
 */
public class SlConfigDescriptor extends BaseDescriptor {

	private int predefined;

	private byte[] custom = new byte[0];

	public SlConfigDescriptor() {
		super(0x06);
		predefined = 2;
	}

	public SlConfigDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x06);
	}

	public final void read() throws DescriptorException {
		predefined = stream.readBits(8);
		custom = readPayload(remaining() / 8);
	}

	public final void write() {
		stream.writeBits(predefined, 8);
		stream.writeBytes(custom, 0, custom.length);
	}

	public final int getSize() {
		return 1 + custom.length;
	}

}
