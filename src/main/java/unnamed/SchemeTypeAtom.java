/*
 * Parses a schm full box into a four-character scheme and a version. When flag bit 0 is set, a URI
 * fills the rest of the box. The constructor presets scheme iAEC and version 1 until parse
 * overwrites them.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class SchemeTypeAtom extends FullBox {
    private String scheme;
    private String schemeUri;
    private int schemeVersion;

    public SchemeTypeAtom() throws BoxException {
        init(null, "schm", null);
        this.scheme = "iAEC";
        this.schemeVersion = 1;
    }
    
    private final boolean isEncrypted() {
        return  (super.getFlags() & 1) == 1;
    }

    public final long getPayloadSize() {
        // Eight bytes cover the scheme and version, plus the URI and its terminating byte when the
        // flag is set.
        long size = super.getPayloadSize()+8;
        if (this.isEncrypted()) {
            size += this.schemeUri.length() + 1;
        }
        return  size;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long actual = super.parse(inFile, offset, size);
        this.scheme = FourccUtil.intToFourcc(inFile.readInt());
        this.schemeVersion = inFile.readInt();
        if (this.isEncrypted()) {
            // The URI bytes are whatever remains after the header and the eight fixed bytes; at
            // least one is required because the last byte is dropped as a terminator.
            long uriLength = size - actual - 8;
            if (uriLength < 1 || uriLength > Integer.MAX_VALUE) {
                throw  new BoxException();
            }
            byte[] buf = new byte[(int)uriLength];
            inFile.readFully(buf);
            this.schemeUri = new String(buf, 0, buf.length - 1);
        }
        return  size;
    }

    
    public final String toString() {
        return  new StringBuffer().append("SchemeTypeAtom ").append(super.toString()).toString();
    }
}
