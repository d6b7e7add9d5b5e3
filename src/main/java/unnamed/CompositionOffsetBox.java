/*
 * Parses a "ctts" box into one composition offset per sample and reports its size. parse reads the
 * table of (sample count, offset) pairs and expands each pair into the per-sample list that
 * getOffset and getValue read. getPayloadSize and toString work out the entry count again from
 * that list by counting runs, and do not keep the count that was read.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class CompositionOffsetBox extends FullBox {
    private Vector offsets = new Vector();

    public CompositionOffsetBox() throws BoxException {
        init(null, "ctts", null);
    }

    /**
     * Counts runs of adjacent equal offsets, not distinct values: offsets [5,5,7,5] give 3.
     * getPayloadSize charges 8 bytes for each run.
     */
    private final int countDistinctOffsets() {
        if (offsets.isEmpty()) {
            return 0;
        } else {
            int count = getOffset(0);
            int i = 0;
            int count1 = 1;
            for (i = 1; i < offsets.size(); i++) {
                int offset = getOffset(i);
                if (offset != count) {
                    count1++;
                }
                count = offset;
            }
            return count1;
        }
    }

    /**
     * A sample outside the parsed list, including a negative index, reads as offset 0 instead of
     * throwing.
     */
    public final int getOffset(int sample) {
        if ((sample < 0) || (sample >= offsets.size())) {
            return 0;
        }
        return ((Integer)offsets.elementAt(sample)).intValue();
    }

    public final long getPayloadSize() {
        // 4 bytes hold the entry count, and each (count, offset) pair takes 8 bytes.
        return super.getPayloadSize() + 4 + 8 * countDistinctOffsets();
    }

    public final long parse(DataInput input, long position, long bytesRemaining)
            throws IOException, BoxException {
        long offset = super.parse(input, position, bytesRemaining);
        int entryCount = input.readInt();
        // The table must fit in what the FullBox header left: 4 bytes plus 8 per entry. The long
        // arithmetic keeps 8 * entryCount from overflowing int.
        if ((entryCount < 0) || (4L + 8L * entryCount > bytesRemaining - offset)) {
            throw new BoxException("Invalid composition offset entry count");
        }
        for (int i = 0; i < entryCount; i++) {
            int sampleCount = input.readInt();
            int offsetValue = input.readInt();
            // implausibly large counts are taken as byte-swapped values
            if (sampleCount > 1048576) {
                sampleCount = IntUtil.swapBytes(sampleCount);
                offsetValue = IntUtil.swapBytes(offsetValue);
            }
            // Each run adds sampleCount copies of the offset in order, so the list index is the
            // 0-based sample number.
            for (int j = 0; j < sampleCount; j++) {
                offsets.addElement(new Integer(offsetValue));
            }
        }
        return offset + (4 + 8 * entryCount);
    }

    public final String toString() {
        return ("CompositionOffset " + super.toString() + " CompositionOffset count: " + countDistinctOffsets());
    }

    public final int getValue(int sample) {
        return getOffset(sample);
    }
}
