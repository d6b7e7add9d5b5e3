package unnamed;

/**
 * Base class for the descriptor family whose tags are listed in reservedTags, 0x40 to 0x49.
 */
public abstract class OciDescriptor extends BaseDescriptor {

	/**
	 * Tag values of this descriptor family.
	 */
	public static final int[] reservedTags = {
			0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49
	};

	/**
	 * Constructs an OciDescriptor.
	 * 
	 * @param stream	the bitstream
	 * @param descTag	the tag identifying the type of this descriptor.
	 */
	public OciDescriptor(BitStream stream, int descTag) throws DescriptorException {
		super(stream, descTag);
	}

}
