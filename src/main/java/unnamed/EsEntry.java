package unnamed;

/**
 * An elementary stream entry of an object descriptor: a full ES descriptor (EsDescriptor) or a
 * reference to one (EsIdRefDescriptor).
 */
public abstract class EsEntry extends BaseDescriptor {

	public EsEntry(int tag) {
		super(tag);
	}

	public EsEntry(BitStream stream, int tag) throws DescriptorException {
		super(stream, tag);
	}

}
