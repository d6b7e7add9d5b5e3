package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

/**
 * Sample description box (stsd): a version/flags word and an entry count, then the sample entries
 * as child boxes. Entries are indexed from 0, as the sample-to-chunk table stores them.
 */
public class SampleDescriptionBox extends ContainerBox {
    private Vector entries = new Vector();

    public SampleDescriptionBox() throws BoxException {
        init(null, "stsd", null);
    }

    /**
     * @return the entry, or null when the index is out of range
     */
    public final SampleEntry getEntry(int index) {
        if (index < 0 || index >= entries.size())
            return null;
        return (SampleEntry) entries.elementAt(index);
    }

    public final int getEntryCount() {
        return entries.size();
    }

    public final void acceptChild(Box b) {
        if (b instanceof SampleEntry)
            entries.addElement(b);
    }

    public final long getPayloadSize() {
        return super.getPayloadSize() + 8;
    }

    public final long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        if (length < 8)
            throw new BoxException();
        // version/flags and entry count; the entries that follow are counted as they come
        in.readInt();
        in.readInt();
        super.parse(in, offset + 8, length - 8);
        return length;
    }
}
