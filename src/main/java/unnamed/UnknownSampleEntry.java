/*
 * A sample entry created with type QDM2 whose parse reads only the eight leading payload bytes and
 * skips the rest. The one child it accepts is an ESDBox, whose data getConfigBytes returns. It
 * always reports itself unencrypted, with zero key and IV lengths.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class UnknownSampleEntry extends ContainerBox implements SampleEntry {

	private short dataReferenceIndex;

	private ESDBox data;

	public UnknownSampleEntry() throws BoxException {
		init(null, "QDM2", null);
	}

	/**
	 * Returns null until an ESDBox has been accepted.
	 */
	public final byte[] getConfigBytes() {
		if (data != null)
			return data.getData();
		return null;
	}

	public final String getBoxType() {
		return getType();
	}

	public final short getDataReferenceIndex() {
		return dataReferenceIndex;
	}

	public final int getKeyIndicatorLength() {
		return 0;
	}

	public final int getIvLength() {
		return 0;
	}

	public final boolean isSelectiveEncryption() {
		return false;
	}

	/**
	 * Accept a child box.
	 * 
	 * @throws BoxException
	 *             if the specified box cannot be added
	 */
	public final void acceptChild(Box box) throws BoxException {
		// Any other child type fails with BoxException. A second ESDBox replaces the first one.
		if (box instanceof ESDBox) {
			data = (ESDBox) box;
		} else
			throw new BoxException();

	}

	public final boolean isEncrypted() {
		return false;
	}

	/**
	 * Get the payload size.
	 */
	public final long getPayloadSize() {
		long size = super.getPayloadSize();
		// Adds the eight bytes that parse reads itself to the container's size.
		return size + 8;
	}

	/**
	 * Parse the box.
	 */
	public final long parse(DataInput in, long startOffset, long maxSize)
			throws IOException, BoxException {
		// The whole maxSize is reported as consumed, because every byte after the first eight is
		// skipped.
		long parsed = maxSize;
		if (maxSize < 8)
			throw new IOException();

		maxSize = maxSize - 8;
		in.readShort();
		in.readShort();
		in.readShort();
		// the stored index is one-based
		this.dataReferenceIndex = (short) (in.readShort() - 1);
		if (dataReferenceIndex < 0)
			throw new BoxException();

		startOffset = startOffset + 8;
		in.skipBytes((int) maxSize);
		return parsed;
	}

	
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("MpegSampleEntry: ");
		sb.append("DataReferenceIndex: ").append(dataReferenceIndex);
		sb.append(super.toString());
		return sb.toString();
	}

}
