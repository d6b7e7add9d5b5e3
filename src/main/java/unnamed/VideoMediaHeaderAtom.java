/*
 * Parses a vmhd full box, requiring eight bytes after the full-box header and reading them as one
 * long that is not kept.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class VideoMediaHeaderAtom extends FullBox {

    public VideoMediaHeaderAtom() throws BoxException {
        init(null, "vmhd", null);
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + 8;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long copied = super.parse(inFile, offset, size);
        if (size - copied < 8) {
            throw  new IOException();
        }
        inFile.readLong();
        // Reports only the header plus the eight bytes read, not the whole given size.
        return  copied+8;
    }

    public final String toString() {
        return  new StringBuffer().append("VideoMediaHeader ").append(super.toString()).toString();
    }
    
}
