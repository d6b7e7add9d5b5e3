package unnamed;

import java.util.Vector;

/**
 * An access unit of the object-descriptor stream: the object-descriptor commands it carries, read
 * from its bytes, or gathered with the time they apply at.
 */
public class OdAccessUnit {

	private Vector commands = new Vector();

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
			OdCommand command;
			switch (tag) {
			case 0x01:
				command = new ObjectDescriptorUpdate(stream);
				break;
			case 0x03:
				command = new EsDescriptorUpdate(stream);
				break;
			default:
				command = new RawDescriptor(stream);
			}
			command.parse();
			commands.addElement(command);
		}
	}

	public OdAccessUnit(long timestamp, OdCommand command, boolean randomAccess) {
		this.timestamp = timestamp;
		this.randomAccess = randomAccess;
		commands.addElement(command);
	}

	public OdAccessUnit(long timestamp, OdCommand command) {
		this(timestamp, command, false);
	}

	/**
	 * Takes the command into this access unit when it applies at the same time.
	 */
	public final boolean accepts(long time, OdCommand command) {
		if (time != timestamp) {
			return false;
		}
		commands.addElement(command);
		return true;
	}

	/**
	 * The commands written one after the other.
	 */
	public final byte[] getBytes() {
		byte[] bytes = new byte[BaseDescriptor.sizeOf(commands)];
		BitStream stream = new BitStream(bytes);
		for (int i = 0; i < commands.size(); i++) {
			getCommand(i).writeTo(stream);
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
	 * Number of commands.
	 */
	public final int getCommandCount() {
		return commands.size();
	}

	public final OdCommand getCommand(int index) {
		return (OdCommand) commands.elementAt(index);
	}

}
