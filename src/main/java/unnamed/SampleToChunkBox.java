/*
 * Parses an stsc box, whose 12-byte entries each hold a first chunk, a samples-per-chunk count and
 * a sample description number. parse stores the chunk and description numbers as zero-based
 * indexes. The getters read those arrays by entry index.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class SampleToChunkBox extends FullBox {
	private int entryCount = 0;
	private int[] firstChunks = new int[64];
	private int[] samplesPerChunk = new int[64];
	private int[] sampleDescriptionIndexes = new int[64];

	public SampleToChunkBox() throws BoxException {
		init(null, "stsc", null);
	}

	public final int getEntryCount() {
		return entryCount;
	}

	public final int getFirstChunk(int index) {
		return firstChunks[index];
	}

	public final int getSampleDescriptionIndex(int index) {
		return sampleDescriptionIndexes[index];
	}

	public final int getSamplesPerChunk(int index) {
		return samplesPerChunk[index];
	}

	public final long getPayloadSize() {
		return super.getPayloadSize() + 4 + 12*entryCount;
	}

	public final long parse(DataInput in, long index, long typ) throws IOException, BoxException {
		long length = super.parse(in, index, typ);
		entryCount = in.readInt();
		// The third parameter is the box length; counts that are negative or need more bytes than
		// remain after the header and count field are rejected.
		if (entryCount < 0 || 12L * entryCount > typ - length - 4) throw new BoxException();

		firstChunks = new int[entryCount];
		samplesPerChunk = new int[entryCount];
		sampleDescriptionIndexes = new int[entryCount];

		for (int i = 0; i < entryCount; i++) {
			firstChunks[i] = in.readInt() - 1;
			samplesPerChunk[i] = in.readInt();
			sampleDescriptionIndexes[i] = in.readInt() - 1;
			// A stored description number of 0 would become -1, so it is refused.
			if (sampleDescriptionIndexes[i] < 0) throw new BoxException();
		}

		return length + 4 + 12*entryCount;
	}

	public final String toString() {
		return (new StringBuffer("SampleToChunk ")).append(super.toString()).append(" Sample2Chunk count: ").append(entryCount).toString();
	}
}
