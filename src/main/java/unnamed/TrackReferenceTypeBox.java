package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Track reference type box (dpnd, hint, ipir, mpod, sync inside tref): a list of track IDs.
 */
public class TrackReferenceTypeBox extends AbstractBox {
    private int[] trackIds = new int[0];

    /**
     * @return the track ID at the index, counted from 0
     */
    public final int get(int index) {
        return trackIds[index];
    }

    public final long getPayloadSize() {
        return 4L * trackIds.length;
    }

    public final long parse(DataInput in, long offset, long length) throws IOException, BoxException {
        if (length / 4 > Integer.MAX_VALUE)
            throw new BoxException();
        trackIds = new int[(int) (length / 4)];
        for (int i = 0; i < trackIds.length; i++)
            trackIds[i] = in.readInt();
        return 4L * trackIds.length;
    }
}
