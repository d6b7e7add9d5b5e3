/*
 * Parses an smhd full box, requiring four bytes after the full-box header and reading them without
 * keeping them.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class SoundMediaHeaderAtom extends FullBox {

    public SoundMediaHeaderAtom() throws BoxException {
        init(null, "smhd", null);
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + 4;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long copied = super.parse(inFile, offset, size);
        // If fewer than four bytes are left after the header, an IOException is raised before any
        // further read.
        if (size - copied < 4) {
            throw  new IOException();
        }
        inFile.readInt();
        return  copied+4;
    }

    public final String toString() {
        return  new StringBuffer().append("SoundMediaHeader ").append(super.toString()).toString();
    }
    
}
