package unnamed;

/**
 * An elementary stream entry of an object descriptor: a full ES descriptor (ChannelRequest) or a
 * reference to one (ItemIdHolder).
 */
public abstract class ItemId extends BaseDescriptor {

	public ItemId(int tag) {
		super(tag);
	}

	public ItemId(BitStream stream, int tag) throws DescriptorException {
		super(stream, tag);
	}

}
