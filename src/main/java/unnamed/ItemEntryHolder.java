package unnamed;

import java.util.Vector;

/**
 * ObjectDescriptor (tag 0x01, or MP4_OD 0x11 in MP4 files): an object descriptor ID, then a URL
 * or the object's elementary streams (ES descriptors, or in MP4 files ES_ID_Refs) and other
 * descriptors.
 */
public class ItemEntryHolder extends BaseDescriptor {

	private int id;

	/**
	 * URL_Flag and the 5 reserved bits.
	 */
	private int flags;

	private byte[] url;

	private Vector items = new Vector();

	private Vector extra = new Vector();

	public ItemEntryHolder(BitStream stream) throws DescriptorException {
		super(stream, 0x01);
	}

	/**
	 * Makes an object descriptor (tag 0x01) for the given streams.
	 */
	public ItemEntryHolder(int id, EsDescriptor[] streams) {
		super(0x01);
		this.id = id;
		this.flags = 0x1F;
		for (int i = 0; i < streams.length; i++) {
			items.addElement(streams[i]);
		}
	}

	public final void read() throws DescriptorException {
		id = stream.readBits(10);
		flags = stream.readBits(6);
		if ((flags & 0x20) != 0) {
			url = readPayload(stream.readBits(8));
		}
		Vector list = new Vector();
		readDescriptors(list);
		for (int i = 0; i < list.size(); i++) {
			Object d = list.elementAt(i);
			if (d instanceof EsEntry) {
				items.addElement(d);
			} else {
				extra.addElement(d);
			}
		}
	}

	public final void write() {
		stream.writeBits(id, 10);
		stream.writeBits(flags, 6);
		if ((flags & 0x20) != 0) {
			stream.writeBits(url.length, 8);
			stream.writeBytes(url, 0, url.length);
		}
		writeDescriptors(items);
		writeDescriptors(extra);
	}

	public final int getSize() {
		return 2 + ((flags & 0x20) != 0 ? 1 + url.length : 0) + sizeOf(items) + sizeOf(extra);
	}

	/**
	 * The object descriptor ID, under both names the callers use.
	 */
	public final int getId() {
		return id;
	}

	public final int getStreamId() {
		return getId();
	}

	public final int getItemCount() {
		return items.size();
	}

	public final EsEntry getItemId(int index) {
		return (EsEntry) items.elementAt(index);
	}

	public final EsEntry getItemIdHolder(int index) {
		return getItemId(index);
	}

	/**
	 * The ES descriptor at the index.
	 */
	public final EsDescriptor getElement(int index) {
		return (EsDescriptor) items.elementAt(index);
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
