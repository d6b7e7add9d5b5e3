/*
 * Holds a chunk offset table box in either its 32-bit stco or 64-bit co64 form. parse reads the
 * entry count, then one offset per entry at a width chosen by the box type. getPayloadSize
 * recomputes that size from the count and width.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class ChunkOffsetBox extends FullBox {
	private int entryCount = 0;
	private long[] offsets = new long[64];
	private ChunkOffsetEntry[] entries = new ChunkOffsetEntry[64];
	private boolean[] flags2 = new boolean[64];
	private int entrySize = 4;

	public ChunkOffsetBox() throws BoxException {
		super.init(null, "stco", null);
	}

	public final long getOffset(int typ) {
		return offsets[typ];
	}

	public final int getEntryCount() {
		return entryCount;
	}

	public final void init(Box parent, String typ, byte[] result) throws BoxException {
		if (!"stco".equals(typ) && !"co64".equals(typ)) throw new BoxException();
		super.init(parent, typ, result);
		if ("stco".equals(typ)) entrySize = 4;
		else entrySize = 8;
	}

	public final long getPayloadSize() {
		return super.getPayloadSize() + 4 + entrySize*entryCount;
	}

	public final long parse(DataInput in, long offset, long length) throws IOException, BoxException {
		long size = super.parse(in, offset, length);
		entryCount = in.readInt();

		// Rerunning init with the parsed type sets entrySize to 4 or 8 before the size check.
		if (getType().equals("stco")) init(getParent(), "stco", null);
		else init(getParent(), "co64", null);

		// Rejects a negative count or a table longer than the bytes left after the header and
		// count field; the long cast keeps the product from overflowing.
		if (entryCount < 0 || (long) entrySize * entryCount > length - size - 4) throw new BoxException();

		offsets = new long[entryCount];
		entries = new ChunkOffsetEntry[entryCount];
		flags2 = new boolean[entryCount];

		for (int i = 0; i < entryCount; i++) {
			entries[i] = null;
			flags2[i] = false;
			// The mask treats the 32-bit offset as unsigned, so 0xFFFFFFFF becomes 4294967295, not
			// -1.
			if (entrySize == 4) offsets[i] = in.readInt() & 4294967295L;
			else offsets[i] = in.readLong();
		}

		return size + 4 + entrySize*entryCount;
	}

	public final String toString() {
		return (new StringBuffer("ChunkOffset Type: ")).append(getType()).append(" ").append(super.toString()).append(" count: ").append(entryCount).toString();
	}
}
