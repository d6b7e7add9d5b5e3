/*
 * Keeps the body of an esds box as raw bytes after the FullBox header.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class ESDBox extends FullBox {
	private byte[] data;

	public ESDBox() throws BoxException {
		init(null, "esds", null);
	}

	/**
	 * Returns a copy, so callers cannot change the stored bytes.
	 */
	public final byte[] getData() {
		byte[] value = new byte[data.length];
		System.arraycopy(data, 0, value, 0, data.length);
		return value;
	}

	public final long getPayloadSize() {
		return super.getPayloadSize() + data.length;
	}

	public final long parse(DataInput in, long offset, long length) throws IOException, BoxException {
		long index = super.parse(in, offset, length);
		if (length < 0) throw new IOException();
		length -= index;
		// data must fit in one Java array, so a remainder above Integer.MAX_VALUE is rejected
		// before allocating.
		if (length > 2147483647L) throw new BoxException();
		data = new byte[(int) length];
		in.readFully(data);
		return index + length;
	}

	public final String toString() {
		return (new StringBuffer(" ESD: ")).append(super.toString()).append(" Data length: ").append(data.length).toString();
	}
}
