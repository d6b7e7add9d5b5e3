/*
 * Wraps one chunk offset, printed as its decimal value.
 */
package unnamed;

public class ChunkOffsetEntry {
	private long offset;

	public ChunkOffsetEntry() {
		offset = 0L;
	}

	public ChunkOffsetEntry(long offset) {
		this.offset = offset;
	}

	public final String toString() {
		return (new Long(offset)).toString();
	}
}
