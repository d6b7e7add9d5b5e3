/*
 * Keeps the whole payload of an "iods" box as an opaque byte array after the FullBox header. The
 * stored length gives both getPayloadSize and the length in toString, so parse has to run before
 * either of them.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class ObjectDescriptorBox extends FullBox {
    private byte[] data;

    public ObjectDescriptorBox() throws BoxException {
        init(null, "iods", null);
    }

    /**
     * Returns a fresh copy, so changes made by the caller do not alter the stored bytes.
     */
    public final byte[] getData() {
        byte[] result = new byte[data.length];
        System.arraycopy(data, 0, result, 0, data.length);
        return result;
    }

    public final long getPayloadSize() {
        return super.getPayloadSize() + data.length;
    }

    public final long parse(DataInput input, long position, long bytesRemaining)
            throws IOException, BoxException {
        long offset = super.parse(input, position, bytesRemaining);
        // Rejects payloads that are too large for a Java array. Otherwise every remaining byte of
        // the box is read.
        if (bytesRemaining - offset > 2147483647L) {
            throw new BoxException("Object Description too large");
        } else {
            data = new byte[(int)(bytesRemaining - offset)];
            input.readFully(data);
            return offset + data.length;
        }
    }

    public String toString() {
        return ("ObjectDesciptor " + super.toString() + " length: " + data.length);
    }
}
