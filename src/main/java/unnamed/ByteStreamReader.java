/*
 * Serves reads from an in-memory byte array tagged with an id, advancing a position.
 */
package unnamed;

public final class ByteStreamReader {
	private int id, position;
	private byte[] buffer;

	public ByteStreamReader(int id, byte[] buffer) {
		this.id = id;
		this.buffer = buffer;
		position = 0;
	}

	public final int getId() {
		return id;
	}

	public final boolean isEof() {
		return position >= buffer.length;
	}

	/**
	 * Clips length to what remains, returns -1 once nothing remains, and returns 0 or a negative
	 * length unchanged.
	 */
	public final int read(byte[] bytes, int offset, int length) {
		if (length > 0) {
			if (length > buffer.length - position) length = buffer.length - position;
			if (buffer.length - position > 0) {
				System.arraycopy(buffer, position, bytes, offset, length);
				position += length;
			} else {
				length = -1;
			}
		}
		return length;
	}
}
