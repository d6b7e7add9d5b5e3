/*
 * An "rtp " box that carries a session description. parse reads a 4-byte tag and stores the rest
 * as SDP bytes, which getSdpText turns into text and getPayloadSize counts. parse must run before
 * either of them.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class RtpMovieHintInfoBox extends AbstractBox {

    public RtpMovieHintInfoBox() throws BoxException {
        init(null,"rtp ",null);
    }

    private byte[] sdpBytes;
    
    public final String getSdpText() {
        return StringUtil.bytesToString(sdpBytes, 0, sdpBytes.length);
    }

    public final long getPayloadSize() {
        // Adds the 4-byte tag and the SDP text to the size the base class reports.
        return super.getPayloadSize()+"sdp ".length()+sdpBytes.length;
    }
    
    public final long parse(final DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        if (length<4)
            throw new IOException();
        // After the 4-byte tag the rest is text, so a length of 100 leaves 96 bytes. A Java array
        // cannot hold more than Integer.MAX_VALUE bytes.
        long textLength=length-4;
        if (textLength>Integer.MAX_VALUE)
            throw new BoxException();
        byte[] s=new byte[4];
        in.readFully(s);
        new String(s);
        sdpBytes=new byte[(int)textLength];
        in.readFully(sdpBytes);
        return length;
    }

    public final String toString() {
        return new StringBuffer("SDP Session Description: ")
    			.append(getSdpText())
    			.toString();
    }
    
}
