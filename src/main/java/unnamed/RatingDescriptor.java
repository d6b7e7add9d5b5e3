package unnamed;

/**
 * Tag 0x42. The layout is a 32-bit timestamp, a 16-bit sequence, then the payload.
 */
public class RatingDescriptor extends OciDescriptor {

	/**
	 * The scene time.
	 */
	private int timestamp;

	/**
	 * The sequence number of the content.
	 */
	private int sequence;

	/**
	 * The data payload.
	 */
	private byte[] payload;
	
	/**
	 * The payload length.
	 */
	private int payloadLength;

	/**
	 * Constructs the data block descriptor.
	 * 
	 * @param stream	- the bitstream
	 */
	public RatingDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x42);
	}

	/**
	 * Reads the descriptor from the stream.
	 */
	public final void read() throws DescriptorException {
		timestamp = stream.readBits(32);
		sequence = stream.readBits(16);
		// The payload is the descriptor length minus the 6 header bytes. Example: length 26 leaves
		// 20 bytes.
		payloadLength = length - 6;
		payload = new byte[payloadLength];
		stream.readBytes(payload, 0, payloadLength);
	}

	/**
	 * Writes the descriptor to the stream.
	 */
	public final void write() {
		stream.writeBitField(timestamp, 32);
		stream.writeBitField(sequence, 16);
		stream.writeBytes(payload, 0, length - 6); 
	}

	public final int getSize() {
		return payloadLength + 6;
	}

}
