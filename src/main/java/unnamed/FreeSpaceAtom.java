package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A box whose content is skipped and reported as free space.
 */
public class FreeSpaceAtom extends AbstractBox {
    /**
     * The constructor for this class sets the type
     * of this box as "udta".
     */
    public FreeSpaceAtom() throws BoxException {
        init(null, "udta", null);
    }
    /**
     * This box has no payload, so return
     * the size of the header.
     */
    public final long getPayloadSize() { return super.getPayloadSize(); }
    /**
     * Since this box has no payload we just consume the bytes.
     */
    public final long parse (DataInput dataIn, long offset, long size)
                                 throws IOException, BoxException {
        if( size > Integer.MAX_VALUE ) {
            throw new BoxException();
        }
        dataIn.skipBytes((int)size);
        return size;
    }

    public final String toString () { return "Free Space"; }

}
