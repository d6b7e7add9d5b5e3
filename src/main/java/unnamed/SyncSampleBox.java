/*
 * Tracks which samples are sync samples, as one Boolean per 0-based sample and a running count of
 * the true flags. parse turns the 1-based sample numbers in an "stss" table into that flag list.
 * setSync edits the list and keeps syncCount equal to the number of true flags. getPayloadSize
 * sizes a table from syncCount and may first call setSync.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class SyncSampleBox extends FullBox {
    /**
     * Samples past the end of this list count as not sync in isSync.
     */
    private Vector syncFlags = new Vector();

    public SyncSampleBox() throws BoxException {
        init(null, "stss", null);
    }

    private int syncCount;

    public final boolean isSync(int sample) {
        if (sample >= syncFlags.size())
            return false;
        return ((Boolean)syncFlags.elementAt(sample)).booleanValue();
    }

    public final long getPayloadSize() {
        // With no sync samples, sample 0 is marked as sync first, so this getter changes the
        // state. For an empty list this appends one true flag, making syncCount 1 and the list
        // size 1, and the next check then returns -8.
        if (syncCount == 0) {
            setSync(0, true);
        }
        // When every flag is true, -8 is returned instead of a table size.
        if (syncCount == syncFlags.size()) {
            return -8L;
        }
        return super.getPayloadSize() + 4 + 4 * syncCount;
    }

    public final long parse(DataInput input, long position, long bytesRemaining) throws IOException, BoxException {
        long offset = super.parse(input, position, bytesRemaining);
        syncCount = input.readInt();
        if ((syncCount < 0) || (4L + 4L * syncCount > bytesRemaining - offset)) {
            throw new BoxException("Invalid sync sample entry count");
        }
        int i = 0;
        for (int j = 0; j < syncCount; j++) {
            // 1-based numbers become 0-based indices, and any gap is filled with false. For
            // example, the numbers 1 and 4 give [T,F,F,T], and i moves to just past each sync
            // sample.
            int syncNumber = input.readInt() - 1;
            for (int k = i; k < syncNumber; k++) {
                syncFlags.addElement(Boolean.FALSE);
            }
            syncFlags.addElement(Boolean.TRUE);
            i = syncNumber + 1;
        }
        return offset + (4 + 4 * syncCount);
    }

    /**
     * An index equal to the list size appends a flag, and an index beyond it throws
     * ArrayIndexOutOfBoundsException. A replaced true flag is subtracted first, so the count is
     * not added twice when a sample is set to true again.
     */
    public final void setSync(int sample, boolean value) {
        if (sample == syncFlags.size()) {
            syncFlags.addElement(value ? Boolean.TRUE : Boolean.FALSE);
        } else {
            if ((Boolean)syncFlags.elementAt(sample)) {
                syncCount--;
            }
            syncFlags.setElementAt(value ? Boolean.TRUE : Boolean.FALSE, sample);
        }
        if (value) {
            syncCount += 1;
        }
    }

    public final String toString() {
        return ("SyncSample " + super.toString() + " SyncSample count: " + syncCount);
    }
}
