package unnamed;

/**
 * Tag 0x41. The layout is a 24-bit version, a flag, 7 reserved bits and an 8-bit count. Each entry
 * follows as an 8-bit length and its string.
 */
public class KeyWordDescriptor extends OciDescriptor {

	/**
	 * Version number.
	 */
	private int version;

	/**
	 * Indicates whether strings are stored with one byte per character.
	 */
	private boolean wideStrings;

	/**
	 * Total number of string entries.
	 */
	private int entryCount;

	/**
	 * String length in characters.
	 */
	private int[] entryLengths;

	/**
	 * String entries.
	 */
	private String[] entries;

	/**
	 * Constructs the string table descriptor.
	 * 
	 * @param stream	- the bitstream
	 */
	public KeyWordDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x41);
	}

	/**
	 * Reads the descriptor from the stream.
	 */
	public final void read() throws DescriptorException {
		version = stream.readBits(24);
		wideStrings = stream.readBoolean();
		// Skips the reserved bits so the count starts on a byte boundary.
		stream.readBits(7);
		entryCount = stream.readBits(8);
		entries = new String[entryCount];
		entryLengths = new int[entryCount];
		for (int ii = 0; ii < entryCount; ii++) {
			entryLengths[ii] = stream.readBits(8);
			if (wideStrings)
				entries[ii] = stream.readAsciiString(entryLengths[ii]);
			else entries[ii] = stream.readUnicodeString(entryLengths[ii]);
		}
	}

	/**
	 * Writes the descriptor to the stream.
	 */
	public final void write() {
		stream.writeBitField(version, 24);
		stream.writeBoolean(wideStrings);
		stream.writeBitField(0, 7);
		stream.writeBitField(entryCount, 8);
		for (int ii = 0; ii < entryCount; ii++) {
			stream.writeBitField(entryLengths[ii], 8);
			if (wideStrings)
				stream.writeAsciiString(entries[ii], entryLengths[ii]);
			else stream.writeUnicodeString(entries[ii], entryLengths[ii]);
		}
	}

	public final int getSize() {
		// 3 version bytes, 1 flag byte and 1 count byte. Each entry adds a length byte plus its
		// length, or twice it. Example: two 4-character entries with wideStrings set give 5 + 5 +
		// 5 = 15.
		int size = 3 + 2;
		for (int ii = 0; ii < entryCount; ii++) {
			size++;
			if (wideStrings)
				size += entryLengths[ii];
			else size += entryLengths[ii]*2;
		}
		return size;
	}

}
