/*
 * An Mp4Sample over a byte array in memory; getData returns the whole array passed in, not a slice
 * starting at offset.
 */
package unnamed;

public class InMemorySample extends Mp4Sample {
	private byte[] data2;

	public InMemorySample(byte[] data, int offset, int length, double time, double duration, boolean synchronization) {
		super(data, offset, time, duration, synchronization, length, 0L);
		data2 = data;
	}

	public final byte[] getData() {
		return data2;
	}
}
