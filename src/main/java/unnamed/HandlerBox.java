/*
 * Reads a handler box. After the version and flags come five 32-bit words, of which only the
 * second is kept as the component type; the rest of the payload is kept as raw name bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;

public class HandlerBox extends FullBox {

    private int componentType;

    private byte[] name;

    /**
     * Sets the type before parsing; parseChild calls init again with the real parent.
     */
    public HandlerBox() throws BoxException {
        init(null, "hdlr", null);
    }

    public final int getComponentType() {
        return componentType;
    }

    /**
     * Valid only after parse, because name is set only there.
     */
    public final long getPayloadSize() {
        return super.getPayloadSize() + 20 + name.length;
    }

    public final long parse(
            DataInput d,
            long offset,
            long size)
            throws IOException, BoxException {
        long r = super.parse(d, offset, size);

        if (size - r < 20)
            throw new IOException();

        d.readInt();
        componentType = d.readInt();

        d.readInt();
        d.readInt();
        d.readInt();

        // Everything after the fixed 20 bytes is the name, so the return value equals size and
        // parseChild has nothing left to skip.
        long bytesRemaining = size - r - 20;
        if (bytesRemaining > Integer.MAX_VALUE)
            throw new BoxException();

        name = readName(d, bytesRemaining);
        return r + 20 + bytesRemaining;
    }

    private static byte[] readName(DataInput d, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte pieces, so a 5000-byte name is read as 4096 bytes and then 904.
        byte[] chunk = new byte[4096];
        long remaining = length;
        while (remaining > 0) {
            int n = (int) Math.min(remaining, (long) chunk.length);
            d.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public final String toString() {
        return "Handler " + super.toString() +
                " ComponentType: " + componentType +
                " Name: " + new String(name);
    }

    public final int getHandlerType() {
        return getComponentType();
    }
}
