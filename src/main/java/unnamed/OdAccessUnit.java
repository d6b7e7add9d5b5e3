package unnamed;

import java.util.Vector;

/**
 * An access unit of the object-descriptor stream: the object-descriptor commands it carries, read
 * from its bytes, or gathered with the time they apply at.
 */
public class OdAccessUnit {

	private Vector chunks = new Vector();

	/**
	 * The time of the commands in milliseconds.
	 */
	private long timestamp;

	/**
	 * Whether the access unit is a random access point.
	 */
	private boolean randomAccess;

	public OdAccessUnit(byte[] data, int length) throws DescriptorException {
		BitStream stream = new BitStream(data, 0, length);
		while (stream.remainingBits() >= 16) {
			int tag = stream.readBits(8);
			stream.skipBits(-8);
			OdCommand chunk;
			switch (tag) {
			case 0x01:
				chunk = new ObjectDescriptorUpdate(stream);
				break;
			case 0x03:
				chunk = new EsDescriptorUpdate(stream);
				break;
			default:
				chunk = new RawDescriptor(stream);
			}
			chunk.parse();
			chunks.addElement(chunk);
		}
	}

	public OdAccessUnit(long timestamp, OdCommand chunk, boolean randomAccess) {
		this.timestamp = timestamp;
		this.randomAccess = randomAccess;
		chunks.addElement(chunk);
	}

	public OdAccessUnit(long timestamp, OdCommand chunk) {
		this(timestamp, chunk, false);
	}

	/**
	 * Takes the command into this access unit when it applies at the same time.
	 */
	public final boolean accepts(long time, OdCommand chunk) {
		if (time != timestamp) {
			return false;
		}
		chunks.addElement(chunk);
		return true;
	}

	/**
	 * The commands written one after the other.
	 */
	public final byte[] getBytes() {
		byte[] bytes = new byte[BaseDescriptor.sizeOf(chunks)];
		BitStream stream = new BitStream(bytes);
		for (int i = 0; i < chunks.size(); i++) {
			getChunk(i).writeTo(stream);
		}
		return bytes;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final boolean isRandomAccess() {
		return randomAccess;
	}

	/**
	 * Number of commands, under both names the callers use.
	 */
	public final int getChunkCount() {
		return chunks.size();
	}

	public final int getEntryCount() {
		return getChunkCount();
	}

	public final OdCommand getChunk(int index) {
		return (OdCommand) chunks.elementAt(index);
	}

	public final OdCommand getEntry(int index) {
		return getChunk(index);
	}

}
