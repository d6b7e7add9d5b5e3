package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Box whose payload starts with one word: the version in the top byte and the flags in the low 24
 * bits.
 */
public class FullBox extends AbstractBox {
    private int version;

    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final int getVersion() {
        return version;
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + 4;
    }

    /**
     * Reads the version and flags word.
     *
     * @param offset Position of the payload in the source.
     * @param size   The byte count of the payload.
     */

    public long parse(
            DataInput d,
            long offset,
            long size)
            throws IOException, BoxException {
        if (size < 4)
            throw new IOException();

        // For example, 0x01000003 gives version 1 and flags 3.
        flags = d.readInt();
        version = (flags >> 24);
        flags &= 0x00FFFFFF;

        // Only the version/flags word is consumed; subclasses add their own bytes to this count.
        return 4;
    }

    public String toString() {
        return "Version: " + version +
                " Flags: " + flags;
    }
}
