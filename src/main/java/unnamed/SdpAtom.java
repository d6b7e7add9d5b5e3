/*
 * Holds an sdp box's whole payload as raw bytes, which StringUtil turns into text when getSdp or
 * toString is called.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class SdpAtom extends AbstractBox {
    private byte[] data;

    public SdpAtom() throws BoxException  {
        init(null, "sdp ", null);
    }

    public final String getSdp() {
        return  StringUtil.fromBytes(data, 0, data.length);
    }

    public final long getPayloadSize() {
        return  super.getPayloadSize() + data.length;
    }

    public final long parse(DataInput inFile, long offset, long size) throws IOException, BoxException {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw  new BoxException();
        }
        // The entire given size is read into the buffer, so the size must be non-negative and fit
        // in an int.
        data = new byte[(int)size];
        inFile.readFully(data);
        return size;
    }

    public final String toString() {
        return  new StringBuffer().append("SDP Media Description: ").append(getSdp()).toString();
    }
    
}
