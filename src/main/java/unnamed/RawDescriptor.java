package unnamed;

/**
 * A command or descriptor kept as its bytes: the commands other than the two updates (object
 * descriptor and ES descriptor removal, IPMP), and the descriptors with no class of their own
 * (decoder-specific information, IPMP, QoS and the other OCI descriptors).
 */
public class RawDescriptor extends OdCommand {

	private byte[] data;

	public RawDescriptor(BitStream stream) throws DescriptorException {
		super(stream, -1);
	}

	public RawDescriptor(int tag, byte[] data) {
		super(tag);
		this.data = data;
	}

	/**
	 * The payload.
	 */
	public final byte[] getData() {
		return data;
	}

	public void read() throws DescriptorException {
		data = readPayload(length);
	}

	public void write() {
		stream.writeBytes(data, 0, data.length);
	}

	public int getSize() {
		return data.length;
	}

}
