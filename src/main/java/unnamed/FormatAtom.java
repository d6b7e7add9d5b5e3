/*
 * Parses a frma box that holds one four-character data format code, read as a single int and
 * converted by FourccUtil. describeFormat renders it for toString.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class FormatAtom extends AbstractBox {
    private String formatName;

    public FormatAtom() throws BoxException {
        init (null, "frma", null);
    }

    public final String describeFormat() {
        StringBuffer result = new StringBuffer();
        result.append(" (data_format'");
        result.append(this.formatName);
        result.append(")");
        return  result.toString();
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + this.getHeaderSize();
    }

    public final long getHeaderSize() {
        // The payload is exactly one four-byte format code.
        return  4;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long actual = this.readFormat(inFile, (int)size);
        if (size < actual) {
            throw  new IOException();
        }
        return  actual;
    }

    public final int readFormat(DataInput inFile, int size) throws IOException, BoxException {
        // Only four bytes are consumed whatever the size says, yet the given size is returned to
        // parse as the amount read.
        this.formatName = FourccUtil.intToFourcc(inFile.readInt());
        return  size;
    }

    public final String toString() {
        return  new StringBuffer().append(super.toString()).append(this.describeFormat()).toString();
    }
    
}
