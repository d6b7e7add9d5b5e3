/*
 * Parses an iKMS full box. The bytes left after the full-box header form a string, which is stored
 * without its final byte.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class IsmaKmsAtom extends FullBox {
    private String kmsValue;


    public IsmaKmsAtom() throws BoxException {
        init(null, "iKMS", null);
    }

    public final long getPayloadSize() {
        long size = super.getPayloadSize();
        if (this.kmsValue != null) {
            // Adds one for the terminating byte that parse dropped from the string.
            size += this.kmsValue.length() + 1;
        }
        return  size;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long actual = super.parse(inFile, offset, size);
        long remaining = size - actual;
        if (remaining > Integer.MAX_VALUE) {
            throw  new BoxException();
        }
        int len = (int)remaining;
        if (len > 0) {
            byte[] buf = new byte[len];
            inFile.readFully(buf);
            // The last byte is dropped as a terminator; for example, 7 remaining bytes give a
            // string decoded from the first 6, using the platform default charset.
            this.kmsValue = new String(buf, 0, buf.length - 1);
        }
        return  size;
    }

    public final String toString() {
        return  new StringBuffer().append("IsmaKmsAtom ").append(super.toString()).toString();
    }
    
}
