/*
 * Parses an "stts" table of (sample count, delta) runs and expands it into one duration per
 * sample. getSampleDuration and its two aliases read those durations by 0-based sample index.
 * getPayloadSize uses the entry count that was read.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class TimeToSampleBox extends FullBox {
    private int entryCount = 0;
    private int[] sampleCounts = new int[64];
    private int[] sampleDeltas = new int[64];
    private int totalSamples = 0;
    /**
     * Starts as 64 zeros and is replaced by an array of exactly the total sample count when parse
     * runs.
     */
    private int[] sampleDurations = new int[64];

    public TimeToSampleBox() throws BoxException {
        init(null, "stts", null);
    }

    /**
     * Only the upper bound is checked here. A negative sample throws
     * ArrayIndexOutOfBoundsException instead of BoxException.
     */
    public final int getSampleDuration(int sample) throws BoxException {
        if (sample >= sampleDurations.length) {
            throw new BoxException();
        }
        
        return sampleDurations[sample];
    }

    public final long getPayloadSize() {
        return super.getPayloadSize() + 4L + 8 * entryCount;
    }

    public final long parse(DataInput input, long position, long bytesRemaining)
            throws IOException, BoxException {
        long offset = super.parse(input, position, bytesRemaining);
        int count = 0;
        entryCount = input.readInt();
        // The table must fit in what the header left: 4 bytes for the count plus 8 per entry,
        // using long arithmetic.
        if ((entryCount < 0) || (4L + 8L * entryCount > bytesRemaining - offset)) {
            throw new BoxException("Invalid time-to-sample entry count");
        }
        sampleCounts = new int[entryCount];
        sampleDeltas = new int[entryCount];
        totalSamples = 0;
        long sampleTotal = 0L;
        int i;
        for (i = 0; i < entryCount; i++) {
            
            sampleCounts[i] = input.readInt();
            if (sampleCounts[i] < 0) {
                throw new BoxException("Invalid time-to-sample sample count");
            }
            // The running total is kept in a long so the sum can be checked against the int range
            // before the expanded array is allocated.
            sampleTotal += sampleCounts[i];
            if (sampleTotal > Integer.MAX_VALUE) {
                throw new BoxException("Invalid time-to-sample sample count");
            }
            sampleDeltas[i] = input.readInt();
        }
        totalSamples = (int)sampleTotal;
        // expand the run-length entries into one duration per sample
        sampleDurations = new int[totalSamples];
        // Entries (3, 1000) and (2, 500) fill the array as [1000, 1000, 1000, 500, 500].
        for (i = 0; i < entryCount; i++) {
            
            for (int j = 0; j < sampleCounts[i]; j++) {
                sampleDurations[count] = sampleDeltas[i];
                count++;
            }
        }
        
        // The return value counts only the header and the table bytes, matching getPayloadSize.
        return offset + 4 + 8 * entryCount;
    }

    public final String toString() {
        return ("TimeToSample " + super.toString() + " Time2Sample count: " + entryCount);
    }

    public final int getSampleDelta(int sample) throws BoxException {
        return getSampleDuration(sample);
    }

    public final int getDelta(int sample) throws BoxException {
        return getSampleDuration(sample);
    }
}
