package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Base for boxes: holds parent, type and optional UUID, and computes the full size from the
 * payload size.
 */
public abstract class AbstractBox implements Box {
    /**
     * @param data - Nul-terminated bytes
     */

    public static String bytesToString(byte[] data) {
        // An empty array gives "". Otherwise the last byte, taken as the terminator, is left out.
        if (data.length == 0)
            return "";
        return StringUtil.fromBytes(data, 0, data.length - 1);
    }

    private String type;
    private byte[] uuid;

    public final byte[] getUuid() {
        return uuid;
    }

    private Box parent;

    public final Box getParent() {
        return parent;
    }

    public void init(Box parent_, String type_, byte[] uuid_) throws BoxException {
        // The UUID must be absent or exactly 16 bytes.
        if (uuid_ != null && uuid_.length != 16)
            throw new BoxException();

        parent = parent_;
        type = type_;
        uuid = uuid_;
    }

    public final String getType() {
        return type;
    }

    /**
     * Returns the number of bytes in the box EXCLUDING the type and 32-bit
     * size words, and any UUID following that.
     *
     * @return long
     */

    public long getPayloadSize() {
        // A box without payload has a size of 8, or 24 when it is a uuid box.
        return 0;
    }

    /**
     * Returns the number of bytes in the box INCLUDING the type and 32-bit
     * size words and any UUID following that.
     *
     * @return the total size of the box; 8 bytes are added for the 64-bit
     * size when the box does not fit a 32-bit size.
     */

    public final long getSize() {
        final long HEADER_READ = 4L;
        final long UUID_READ = 16L;
        final long BOX_READ_THRESHOLD = 0xFFFFFFFFL;
        final long LARGE_SIZE = 4L;

        // For example, a 100-byte payload gives 4 + 100 + 4 = 108, or 124 with a UUID.
        long size = HEADER_READ + getPayloadSize();

        if (type.equals("uuid"))
            size += UUID_READ;

        size += LARGE_SIZE;
        // A total that no longer fits the unsigned 32-bit size word needs a 64-bit size field,
        // adding 8 bytes.
        if (size > BOX_READ_THRESHOLD)
            size += 8L;

        return size;
    }

    /**
     * Parses the payload of this box.
     *
     * @param d      The source of data.
     * @param offset Position of the payload in the source.
     * @param size   The byte count of the payload.
     *
     * @return the number of bytes consumed.
     */

    public abstract long parse(
            DataInput d,
            long offset,
            long size)
            throws IOException, BoxException;
}
