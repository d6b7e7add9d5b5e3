/*
 * Parses an stsh full box into a table that maps each shadowed sample number to a sync sample
 * number, with both numbers stored zero-based.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Hashtable;

public class ShadowSyncAtom extends FullBox {
    private Hashtable map;

    public ShadowSyncAtom() throws BoxException {
        this.map = new Hashtable();
        init(null, "stsh", null);
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + 4 + 8 * this.map.size();
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long copied = super.parse(inFile, offset, size);
        int entryCount = inFile.readInt();
        for (int i = 0; i < entryCount; ++i) {
            // Both numbers are shifted down by one, so an entry 5,3 is stored as 4 mapped to 2; a
            // repeated shadowed number keeps only its last mapping.
            Integer shadowedSampleNumber = new Integer(inFile.readInt() - 1);
            Integer syncSampleNumber = new Integer(inFile.readInt() - 1);
            this.map.put(shadowedSampleNumber, syncSampleNumber);
        }
        // Counts the four-byte entry count plus eight bytes for each entry read.
        return  copied + 4 + 8 * entryCount;
    }

    public final String toString() {
        return  new StringBuffer().append("ShadowSyncSample ").append(super.toString()).append(" ShadowSyncSample count: ").append(this.map.size()).toString();
    }
}
