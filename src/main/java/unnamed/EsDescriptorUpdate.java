package unnamed;

import java.util.Vector;

/**
 * ES_DescriptorUpdate command (tag 0x03): the 10-bit ID of an object descriptor, then the ES
 * descriptors (in MP4 files ES_ID_Refs) to add to it, starting right after the ID.
 */
public class EsDescriptorUpdate extends OdCommand {

	private int id;

	private Vector items = new Vector();

	public EsDescriptorUpdate(BitStream stream) throws DescriptorException {
		super(stream, 0x03);
	}

	public final void read() throws DescriptorException {
		id = stream.readBits(10);
		readDescriptors(items);
		for (int i = 0; i < items.size(); i++) {
			if (!(items.elementAt(i) instanceof EsEntry)) {
				throw new DescriptorException("not an ES descriptor in an update");
			}
		}
	}

	public final void write() {
		stream.writeBits(id, 10);
		writeDescriptors(items);
		stream.padTo(false);
	}

	public final int getSize() {
		return (10 + 8 * sizeOf(items) + 7) / 8;
	}

	public final int getCount() {
		return items.size();
	}

	public final EsEntry getItemId(int index) {
		return (EsEntry) items.elementAt(index);
	}

	public final EsEntry getItemIdHolder(int index) {
		return getItemId(index);
	}

	/**
	 * Puts the ES descriptor in place of the entry at the index (an ES_ID_Ref resolved).
	 */
	public final void setItem(int index, EsDescriptor request) {
		items.setElementAt(request, index);
	}

	public final void setChannel(int index, EsDescriptor request) {
		setItem(index, request);
	}

}
