package unnamed;

import java.util.Vector;

/**
 * The initial object descriptor (IOD, tag 0x02, or MP4_IOD 0x10 in an MP4 file's iods): an
 * object descriptor ID, a URL or the five profile levels, then the list of its elementary
 * streams (ES descriptors, or in MP4 files ES_ID_Incs, read as EsIdIncDescriptor) and other descriptors.
 */
public class InitialObjectDescriptor extends BaseDescriptor {

	private int id;

	/**
	 * URL_Flag, includeInlineProfileLevelFlag and the 4 reserved bits.
	 */
	private int flags;

	private byte[] url;

	/**
	 * OD, scene, audio, visual and graphics profile levels.
	 */
	private byte[] profiles;

	private Vector entries = new Vector();

	private Vector extra = new Vector();

	public InitialObjectDescriptor(byte[] iod) throws DescriptorException {
		this(iod, iod.length);
	}

	public InitialObjectDescriptor(byte[] iod, int len) throws DescriptorException {
		super(new BitStream(iod, 0, len), 0x02);
		if (tag != 0x02 && tag != 0x10) {
			throw new DescriptorException("not an initial object descriptor: " + tag);
		}
		parse();
	}

	/**
	 * Makes an initial object descriptor (tag 0x02, ID 1, no profile levels required) for the given
	 * streams.
	 */
	public InitialObjectDescriptor(EsDescriptor[] streams) {
		super(0x02);
		id = 1;
		flags = 0x0F;
		profiles = new byte[] { -1, -1, -1, -1, -1 };
		for (int i = 0; i < streams.length; i++) {
			entries.addElement(streams[i]);
		}
	}

	public final void read() throws DescriptorException {
		id = stream.readBits(10);
		flags = stream.readBits(6);
		if ((flags & 0x20) != 0) {
			url = readPayload(stream.readBits(8));
		} else {
			profiles = readPayload(5);
		}
		Vector list = new Vector();
		readDescriptors(list);
		for (int i = 0; i < list.size(); i++) {
			Object d = list.elementAt(i);
			if (d instanceof EsDescriptor) {
				entries.addElement(d);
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
		} else {
			stream.writeBytes(profiles, 0, 5);
		}
		writeDescriptors(entries);
		writeDescriptors(extra);
	}

	public final int getSize() {
		return 2 + ((flags & 0x20) != 0 ? 1 + url.length : 5) + sizeOf(entries) + sizeOf(extra);
	}

	/**
	 * Number of elementary streams.
	 */
	public final int size() {
		return entries.size();
	}

	public final EsDescriptor getEntry(int index) {
		return (EsDescriptor) entries.elementAt(index);
	}

	public final void setEntry(int index, EsDescriptor entry) {
		entries.setElementAt(entry, index);
	}

}
