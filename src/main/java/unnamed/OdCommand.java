package unnamed;

/**
 * An object-descriptor command, one of those an access unit of the object-descriptor stream
 * carries (see OdAccessUnit).
 */
public abstract class OdCommand extends BaseDescriptor {

	public OdCommand(int tag) {
		super(tag);
	}

	public OdCommand(BitStream stream, int tag) throws DescriptorException {
		super(stream, tag);
	}

}
