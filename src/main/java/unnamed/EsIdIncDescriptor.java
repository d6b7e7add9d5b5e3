package unnamed;

/**
 * ES_ID_Inc (tag 0x0E): in an MP4 file's initial object descriptor, the ID of a track whose
 * ES descriptor stands in the track's esds.
 */
public class EsIdIncDescriptor extends EsDescriptor {

	private int trackId;

	public EsIdIncDescriptor(BitStream stream) throws DescriptorException {
		super(stream);
	}

	public final int getTrackId() {
		return trackId;
	}

	public final void read() throws DescriptorException {
		trackId = stream.readBits(32);
	}

	public final void write() {
		stream.writeBits(trackId, 32);
	}

	public final int getSize() {
		return 4;
	}

}
