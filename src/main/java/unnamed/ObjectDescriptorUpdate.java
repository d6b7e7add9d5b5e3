package unnamed;

import java.util.Vector;

/**
 * ObjectDescriptorUpdate command (tag 0x01): a list of object descriptors.
 */
public class ObjectDescriptorUpdate extends OdCommand {

	private Vector entries = new Vector();

	public ObjectDescriptorUpdate(BitStream stream) throws DescriptorException {
		super(stream, 0x01);
	}

	/**
	 * Makes the command for one object descriptor.
	 */
	public ObjectDescriptorUpdate(ItemEntryHolder entry) {
		super(0x01);
		entries.addElement(entry);
	}

	public final void read() throws DescriptorException {
		readDescriptors(entries);
		for (int i = 0; i < entries.size(); i++) {
			if (!(entries.elementAt(i) instanceof ItemEntryHolder)) {
				throw new DescriptorException("not an object descriptor in an update");
			}
		}
	}

	public final void write() {
		writeDescriptors(entries);
	}

	public final int getSize() {
		return sizeOf(entries);
	}

	/**
	 * Number of object descriptors, under both names the callers use.
	 */
	public final int getCount() {
		return entries.size();
	}

	public final int getEntryCount() {
		return getCount();
	}

	public final ItemEntryHolder getEntry(int index) {
		return (ItemEntryHolder) entries.elementAt(index);
	}

}
