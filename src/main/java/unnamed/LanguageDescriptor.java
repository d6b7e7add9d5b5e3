package unnamed;

/**
 * Tag 0x43, holding only a 24-bit time value.
 */
public class LanguageDescriptor extends OciDescriptor {

	/**
	 * The scene time.
	 */
	private int timeValue;

	/**
	 * Constructs the time value descriptor.
	 * 
	 * @param stream	- the bitstream
	 */
	public LanguageDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x43);
	}

	/**
	 * Reads the descriptor from the stream.
	 */
	public final void read() throws DescriptorException {
		timeValue = stream.readBits(24);
	}

	/**
	 * Writes the descriptor to the stream.
	 */
	public final void write() {
		stream.writeBitField(timeValue, 24);
	}

	/**
	 * 3 bytes, matching the 24-bit field.
	 */
	public final int getSize() {
		return 3;
	}

}
