/*
 * Parses a maxr box into two ints, a maximum bitrate and a maximum packet size.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class MaxRateAtom extends AbstractBox {
    private int maxBitrate;
    private int maxPacketSize;

    public MaxRateAtom() throws BoxException {
        init(null, "maxr", null);
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + 8;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        this.maxBitrate = inFile.readInt();
        this.maxPacketSize = inFile.readInt();
        // Reports the full given size as consumed even though only eight bytes were read.
        return  size;
    }
}
