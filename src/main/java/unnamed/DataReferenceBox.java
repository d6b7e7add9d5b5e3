package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

/**
 * Data reference box (dref): a version/flags word and an entry count, then the data entries
 * (url, urn, alis) as child boxes. Entries are indexed from 0, as the sample entries store them.
 */
public class DataReferenceBox extends ContainerBox {
    private Vector entries = new Vector();

    public DataReferenceBox() throws BoxException {
        init(null, "dref", null);
    }

    /**
     * @exception BoxException if there is no entry at the index
     */
    public final DataEntryBox getEntry(int index) throws BoxException {
        if (index < 0 || index >= entries.size())
            throw new BoxException();
        return (DataEntryBox) entries.elementAt(index);
    }

    public final DataEntryBox getDataEntry(int index) throws BoxException {
        return getEntry(index);
    }

    public final DataEntryBox getReference(int index) throws BoxException {
        return getEntry(index);
    }

    public final void acceptChild(Box b) {
        if (b instanceof DataEntryBox)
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
