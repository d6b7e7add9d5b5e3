package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Data entry of a data reference box. Flag 1 means the media data is in the same file; otherwise
 * the payload after the version/flags word tells where it is.
 */
public class DataEntryBox extends FullBox {
    private byte[] data = new byte[0];

    public final boolean isSelfContained() {
        return (getFlags() & 1) != 0;
    }

    /**
     * @return the index-th NUL-terminated string of the payload, without the NUL; empty if absent
     */
    protected final byte[] getString(int index) {
        int start = 0;
        for (int i = 0; i < index && start < data.length; i++) {
            while (start < data.length && data[start] != 0)
                start++;
            start++;
        }
        int end = start;
        while (end < data.length && data[end] != 0)
            end++;
        byte[] r = new byte[Math.max(0, end - start)];
        if (r.length > 0)
            System.arraycopy(data, start, r, 0, r.length);
        return r;
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + data.length;
    }

    public long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long size = super.parse(in, offset, length);
        if (length - size > Integer.MAX_VALUE)
            throw new BoxException();
        data = new byte[(int) (length - size)];
        in.readFully(data);
        return length;
    }
}
