package unnamed;

/**
 * An object-descriptor command, one of those an access unit of the object-descriptor stream
 * carries (see OdAccessUnit).
 */
public abstract class ChunkEntry extends BaseDescriptor {

	public ChunkEntry(int tag) {
		super(tag);
	}

	public ChunkEntry(BitStream stream, int tag) throws DescriptorException {
		super(stream, tag);
	}

}
