package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class RawDataBox extends AbstractBox {
	private byte[] data;

	public final String lengthSuffix() {
		StringBuffer sb = new StringBuffer();
		sb.append(" (length=");
		sb.append(data.length);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Returns payload size: the super size plus the length of the raw data.
	 */
	public final long getPayloadSize() {
		return super.getPayloadSize() + getDataLength();
	}

	public final long getDataLength() {
		return data.length;
	}

	/**
	 * Parse the entire data.
	 */
	public final long parse(DataInput in, long startOffset, long maxSize)
			throws IOException, BoxException {
		long len = readBytes(in, (int) maxSize);
		if (maxSize < len)
			/* Reading over bound. */
			throw new IOException();
		else
			return len;
	}

	/**
	 * Read in the given number of raw bytes as a binary array.
	 */
	public final int readBytes(DataInput in, int length) throws IOException,
			BoxException {
		data = new byte[length];
		in.readFully(data);
		return length;
	}

	public final String toString() {
		return super.toString() + lengthSuffix();
	}
}
