/*
 * Parses an ftyp box into a major brand, a minor version and a list of compatible brands. Each
 * brand is a four-character code converted from an int by FourccUtil. parse hands off to
 * readBrands, which works out the brand count from the box size. describe formats the fields for
 * toString.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class FileTypeAtom extends AbstractBox {
    private String majorBrand;
    private int minorVersion;
    private Vector compatibleBrands;

    public FileTypeAtom() throws BoxException {
        this.compatibleBrands = new Vector();
        init(null, "ftyp", null);
    }

    public final String describe() {
        StringBuffer result = new StringBuffer();
        result.append(" (major_brand='");
        result.append(this.majorBrand);
        result.append("', minor_version=");
        result.append(this.minorVersion);
        for (int b = 0; b < this.compatibleBrands.size(); ++b) {
            result.append(", compatible_brand[");
            result.append(b);
            result.append("]='");
            result.append((String)this.compatibleBrands.elementAt(b));
            result.append("'");
        }
        result.append(")");
        return  result.toString();
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + this.getHeaderSize();
    }

    public final long getHeaderSize() {
        // Eight bytes hold the major brand and minor version, plus four bytes for each compatible
        // brand; three brands give 8 + 12 = 20.
        return  8 + 4 * this.compatibleBrands.size();
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        long actual = this.readBrands(inFile, (int)size);
        if (size < actual) {
            throw  new IOException();
        }
        return  actual;
    }

    public final int readBrands(DataInput inFile, int size) throws IOException, BoxException {
        this.majorBrand = FourccUtil.intToFourcc(inFile.readInt());
        this.minorVersion = inFile.readInt();
        // The brand count comes from the size alone; a size of 20 leaves 12 bytes after the two
        // fixed ints, so three brands are read.
        int numBrands = (size - 8) / 4;
        for (int b = 0; b < numBrands; ++b) {
            this.compatibleBrands.addElement(FourccUtil.intToFourcc(inFile.readInt()));
        }
        // Returns the size it was given, not a count of the bytes actually read.
        return  size;
    }

    public final String toString() {
        return  new StringBuffer().append(super.toString()).append(this.describe()).toString();
    }
    
}
