/*
 * Keeps the raw payload of an "mdat" box in memory and serves byte ranges from it. parse reads
 * every remaining byte of the box into one array chunk and records where the payload started and
 * how long it is. hasData and readBytes then turn a requested position into an offset within the
 * stored data. readBytes walks the chunk list so that a range can span chunk boundaries.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class MediaDataBox extends AbstractBox {
    private long dataSize = 0L;
    private Vector chunks = new Vector();
    private ChunkOffsetEntry chunkOffset = new ChunkOffsetEntry(0L);
    /**
     * This is the position passed to parse. When absolute is false, it is subtracted from the
     * requested position; when absolute is true, the position is already an index into the stored
     * data.
     */
    private long dataOffset;

    public MediaDataBox() throws BoxException {
        init(null, "mdat", null);
    }

    /**
     * Checks only the end of the range against dataSize: position 90 with length 10 passes when
     * dataSize is 100, and length 11 fails.
     */
    public final boolean hasData(boolean absolute, long position, int length) {
        long dataPosition = position;
        if (!absolute)
            dataPosition -= dataOffset;
        return dataPosition + length <= dataSize;
    }
    
    /**
     * Throws BoxException when the range ends past dataSize. The copy then proceeds chunk by
     * chunk.
     */
    public final byte[] readBytes(boolean absolute, long position, int length) throws BoxException {
        long dataPosition = position;
        if (!absolute)
            dataPosition -= dataOffset;
        if (dataPosition + length > dataSize) 
            throw new BoxException();
        long chunkOffset = dataPosition;
        int chunkIndex = 0;
        byte[] chunk = (byte[])chunks.elementAt(chunkIndex);
        // find the chunk holding the first requested byte
        while (chunkOffset >= chunk.length) {
            chunkOffset -= chunk.length;
            chunk = (byte[])chunks.elementAt(++chunkIndex);
        }
        byte[] arrayOfByte = new byte[length];
        int n = 0;
        int remaining = length;
        // The first copy starts inside the located chunk and takes the smaller of what that chunk
        // still holds and the full length. With two 10-byte chunks, position 8 and length 5, it
        // copies 2 bytes here and 3 in the loop.
        int m = chunk.length - (int)chunkOffset;
        if (length <= m)
            m = length;
        System.arraycopy(chunk, (int)chunkOffset, arrayOfByte, n, m);
        remaining -= m;
        n += m;
        // Each later chunk is copied from its start until the remaining count reaches zero.
        while (remaining > 0) {
            chunk = (byte[])chunks.elementAt(++chunkIndex);
            m = chunk.length;
            if (remaining <= m)
                m = remaining;
            System.arraycopy(chunk, 0, arrayOfByte, n, m);
            remaining -= m;
            n += m;
        }
        return arrayOfByte;
    }
    
    public final long getPayloadSize() {
        return super.getPayloadSize() + dataSize;
    }
    
    public final long parse(DataInput input, long position, long bytesRemaining)
            throws IOException, BoxException {
        // A Java array cannot hold more than Integer.MAX_VALUE bytes, so larger payloads are
        // refused.
        if (bytesRemaining > 2147483647L) {
            throw new BoxException();
        }
        byte[] bytes = new byte[(int)bytesRemaining];
        input.readFully(bytes);
        // The whole payload is stored as one chunk, and returning bytesRemaining marks the rest of
        // the box as consumed.
        this.chunks.addElement(bytes);
        this.dataOffset = position;
        this.dataSize = bytesRemaining;
        return bytesRemaining;
    }

    public final String toString() {
        return "MediaData size: " + dataSize;
    }
}
