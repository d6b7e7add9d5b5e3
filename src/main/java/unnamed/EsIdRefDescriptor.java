package unnamed;

/**
 * ES_ID_Ref (tag 0x0F): in an MP4 file's object-descriptor stream, the 1-based index of the
 * track reference ('mpod') that names the stream's track.
 */
public class EsIdRefDescriptor extends EsEntry {

	private int id;

	public EsIdRefDescriptor(BitStream stream) throws DescriptorException {
		super(stream, 0x0F);
	}

	public final int getId() {
		return id;
	}

	public final int getItemId() {
		return getId();
	}

	public final void read() throws DescriptorException {
		id = stream.readBits(16);
	}

	public final void write() {
		stream.writeBits(id, 16);
	}

	public final int getSize() {
		return 2;
	}

}
