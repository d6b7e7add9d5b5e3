/*
 * Parses an stsz box after its full-box header: a default sample size and a sample count, then a
 * per-sample size table only when the default is 0. getSampleSize answers with the default when it
 * is set, else from that table.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Sample size box (stsz): one size for every sample, or a table of sizes when that is 0.
 */
public class SampleSizeBox extends FullBox {
    private int sampleSize = 0;
    private int sampleCount = 0;
    private int[] sampleSizes = new int[0];

    public SampleSizeBox() throws BoxException {
        init(null, "stsz", null);
    }

    public final int getSampleCount() {
        return sampleCount;
    }

    public final int getCount() {
        return getSampleCount();
    }

    public final int getSampleSize(int index) {
        if (sampleSize != 0)
            return sampleSize;
        return sampleSizes[index];
    }

    public final long getPayloadSize() {
        // The table adds 4 bytes per stored entry; with a fixed size it stays empty and adds
        // nothing.
        return super.getPayloadSize() + 8 + 4L * sampleSizes.length;
    }

    public final long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long size = super.parse(in, offset, length);
        if (length - size < 8)
            throw new BoxException();
        sampleSize = in.readInt();
        sampleCount = in.readInt();
        if (sampleCount < 0)
            throw new BoxException();
        if (sampleSize != 0)
            return size + 8;

        // 4L keeps the product from overflowing int; e.g. 3 samples need 12 bytes past the 8 just
        // read, or parsing fails before allocating.
        if (4L * sampleCount > length - size - 8)
            throw new BoxException();
        sampleSizes = new int[sampleCount];
        for (int i = 0; i < sampleCount; i++)
            sampleSizes[i] = in.readInt();
        return size + 8 + 4L * sampleCount;
    }
}
