package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of one track of an AVI file.
 */
public class AviTrackInputStream extends InputStream
{
	
	/** The source. */
	public AviParser source;
	
	/** The index. */
	public int index;
	
	/** The buffer. */
	private byte[] buffer;

	/**
	 * Instantiates a new AVI track input stream.
	 *
	 * @param source the source
	 * @param index the index
	 */
	public AviTrackInputStream(AviParser source, int index)
	{
		// A 256-byte scratch array serves single-byte reads and sets the chunk size for skip().
		this.buffer = new byte[256];
		this.source = source;
		this.index = index;
	}
	
	/**
	 * Close.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final void close() throws IOException
	{
		// Closing releases only this track on the shared source, identified by index.
		source.closeTrack(index);
	}
	
	/**
	 * Read.
	 *
	 * @return the int
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final int read() throws IOException
	{
		// Goes through the array read. Masking with 0xFF returns byte values 128..255 as positive
		// numbers, so -1 only ever means end of stream.
		if (read(buffer, 0, 1) == -1) {
			return -1;
		} else {
			return (buffer[0] & 0xFF);
		}
	}
	
	/**
	 * Read.
	 *
	 * @param bytes the bytes
	 * @param offset the offset
	 * @param length the length
	 * @return the int
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final int read(byte[] bytes, int offset, int length) throws IOException
	{
		return source.readTrackSample(index, bytes, offset, length);
	}
	
	/**
	 * Skip.
	 *
	 * @param n the n
	 * @return the long
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final long skip(long n) throws IOException
	{
		// Reads and discards at most buffer.length bytes per call. For example, n = 600 reads 256,
		// 256, then 88. Stops early at end of stream and returns the smaller count.
		int count = 0;
		int kb = buffer.length;
		while (count < n) {
			int read = read(buffer, 0, (int) ((n - count) > kb ? kb : (n - count)));
			if (read == -1) {
				break;
			}
			count += read;
		}
		return count;
	}
}
