package unnamed;

import java.util.Hashtable;

/** A scene command frame of one command: the command, no further command, padding to the byte. */
public class CommandFrame
{
	private final SyntaxElement command;

	public CommandFrame(SyntaxElement command)
	{
		this.command = command;
	}

	public final void encode(BitStream bits, ChannelConfig config, Hashtable objectsById)
		throws BadDataException
	{
		command.encode(bits, config, objectsById);
		bits.writeBoolean(false);
		bits.padTo(false);
	}
}
