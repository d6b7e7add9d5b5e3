/*
 * Reads a cprt full box. The superclass first parses the full-box header. Then come a two-byte
 * language code and the rest of the box as raw text bytes. The reported payload size adds those
 * two fields to the superclass payload.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class CopyrightAtom extends FullBox {
    private short language;
    private byte[] text;

    public CopyrightAtom() throws BoxException {
        init(null, "cprt", null);
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + 2 + this.text.length;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long copied = super.parse(inFile, offset, size);
        if (size - copied < 2) {
            throw  new IOException();
        }
        if (size - 2 > Integer.MAX_VALUE) {
            throw  new BoxException();
        }
        this.language = inFile.readShort();
        // The text takes every byte left after the header and the language code; for example, size
        // 20 with 4 header bytes copied gives 20 - 4 - 2 = 14 text bytes.
        this.text = new byte[(int)(size - copied - 2)];
        inFile.readFully(this.text);
        return  copied + 2 + this.text.length;
    }

    public final String toString() {
        return  new StringBuffer().append(" Copyright language: ").append(this.language).append(" length: ").append(this.text.length).toString();
    }
    
}
