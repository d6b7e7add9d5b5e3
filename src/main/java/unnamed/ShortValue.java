package unnamed;

/**
 * Field type code 2, which lies between SFBool and SFColor in the alphabetical type list. No
 * field of the node tables has it (Layout), so reading it is bad data.
 */
public class ShortValue extends TypedValue {
	public ShortValue(BitStream bs) throws BadDataException {
		throw new BadDataException();
	}

	public final void write(BitStream bs) {
	}
}
