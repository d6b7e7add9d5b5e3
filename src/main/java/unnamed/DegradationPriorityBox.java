package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Degradation priority box (stdp): one 16-bit priority per sample, as many as the payload holds.
 */
public class DegradationPriorityBox extends FullBox {
    private short[] priorities = new short[0];

    public DegradationPriorityBox() throws BoxException {
        init(null, "stdp", null);
    }

    /**
     * @return the priority of the sample, 0 when the table has none for it
     */
    public final int getValue(int sample) {
        if (sample < 0 || sample >= priorities.length)
            return 0;
        return priorities[sample] & 0xFFFF;
    }

    public final long getPayloadSize() {
        return super.getPayloadSize() + 2L * priorities.length;
    }

    public final long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        long size = super.parse(in, offset, length);
        int count = (int) ((length - size) / 2);
        priorities = new short[count];
        for (int i = 0; i < count; i++)
            priorities[i] = in.readShort();
        return size + 2L * count;
    }
}
