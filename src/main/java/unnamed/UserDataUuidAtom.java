/*
 * Reads a uuid box's whole payload as raw bytes and reports their length.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class UserDataUuidAtom extends AbstractBox {
    private byte[] data;

    public UserDataUuidAtom( ) throws BoxException {
        // The extended type is the bytes of a fixed string, encoded with the platform default
        // charset.
        init( null, "uuid", "AssemblyToolInfo".getBytes() );
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + this.data.length;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        if (size < 0 || size>Integer.MAX_VALUE) throw new BoxException();
        this.data = new byte[(int) size];
        inFile.readFully(this.data);
        // Returns the number of bytes stored, which equals the size once readFully succeeds.
        return  this.data.length;
    }

    public final String toString() {
        return  new StringBuffer().append("User Data Data length: ").append(this.data.length).toString();
    }

    
}
