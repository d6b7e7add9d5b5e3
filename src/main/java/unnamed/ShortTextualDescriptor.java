package unnamed;

/**
 * Tag 0x44. The layout is a 24-bit record id and a flag, then two length-prefixed names.
 */
public class ShortTextualDescriptor extends OciDescriptor {

	/**
	 * Record identifier.
	 */
	private int recordId;

	/**
	 * Indicates whether strings are stored with one byte per character.
	 */
	private boolean wideNames;

	/**
	 * String length in characters.
	 */
	private int nameLength1;

	/**
	 * String 1.
	 */
	private String name1;

	/**
	 * String length in characters.
	 */
	private int nameLength2;

	/**
	 * String 2.
	 */
	private String name2;

	/**
	 * Constructs the label pair descriptor.
	 * 
	 * @param stream	- the bitstream
	 */
	public ShortTextualDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x44);
	}

	/**
	 * Reads the descriptor from the stream.
	 */
	public final void read() throws DescriptorException {
		recordId = stream.readBits(24);
		wideNames = stream.readBoolean();
		stream.reset();
		nameLength1 = stream.readBits(8);
		if (wideNames) {
			name1 = stream.readAsciiString(nameLength1);
			nameLength2 = stream.readBits(8);
			name2 = stream.readAsciiString(nameLength2);
		}
		else {
			name1 = stream.readUnicodeString(nameLength1);
			nameLength2 = stream.readBits(8);
			name2 = stream.readUnicodeString(nameLength2);
		}
	}

	/**
	 * Writes the descriptor to the stream.
	 */
	public final void write() {
		stream.writeBitField(recordId, 24);
		stream.writeBoolean(wideNames);
		// Mirrors the reset in read so both sides keep the same field positions.
		stream.reset();
		stream.writeBitField(nameLength1, 8);
		if (wideNames) {
			stream.writeAsciiString(name1, nameLength1);
			stream.writeBitField(nameLength2, 8);
			stream.writeAsciiString(name2, nameLength2);
		}
		else {
			stream.writeUnicodeString(name1, nameLength1);
			stream.writeBitField(nameLength2, 8);
			stream.writeUnicodeString(name2, nameLength2);
		}
	}

	/**
	 * 3 id bytes and 1 flag byte, plus a length byte and the characters for each name, doubled
	 * when wideNames is false. Example: names of 3 and 5 with wideNames false give 4 + 1 + 6 + 1 +
	 * 10 = 22.
	 */
	public final int getSize() {
		int size = 3;
		size += 1;
		if (wideNames) {
			size += 1 + nameLength1 + 1 + nameLength2;
		}
		else {
			size += 1 + nameLength1*2 + 1 + nameLength2*2;
		}
		return size;
	}

}
