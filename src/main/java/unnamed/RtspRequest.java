package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class RtspRequest {
    /** Request header. */
    private StringBuffer message = new StringBuffer();
    /** Character position within message for cSeq . */
    private int cseqOffset;
    /** Message body. */
    private byte[] body;
    
    /**
     * Builds a status line "RTSP/1.0 <code> <reason>" with a CSeq slot but no User-Agent.
     */
    public RtspRequest(int errorCode) {     
    	addHeader("RTSP/1.0 "+ errorCode +" "+
    			RtspResponse.getReasonPhrase(errorCode));
    	addHeader("CSeq: ");
    	cseqOffset = message.length()-2;
    }

    /**
     * Populate request header.
     * @param method RTSP method.
     * @param uri RTSP URI.
     */
    public RtspRequest(String method, String uri) {
        addHeader(method + " " + uri + " RTSP/1.0");
        addHeader("CSeq: ");
        // The offset points just before the CRLF after "CSeq: ", so the number lands after the
        // space: a cseq of 7 gives "CSeq: 7\r\n".
        cseqOffset = message.length()-2;
        addHeader("User-Agent: IBM Toolkit for MPEG-4 AlphaWorks " +
                "SDK Player/1.3.0");
    }
    
    /**
     * Populate request header.
     * @param method RTSP method
     * @param uri URI
     * @param session session
     */
    public RtspRequest(String method, String uri, String session) {
        this(method, uri);
        // Requests without a session id carry no Session header.
        if (session != null)
            addHeader("Session: " + session);
    }    
    
    /**
     * Append header. It automatically adds CRLF to the end of a line.
     * @param header Header entry.
     */
    public final void addHeader(String header) {
        if (header != null) {
            message.append(header);
            endLine();
        }
    }
    
    /**
     * Flush current line and open new one.
     */
    private final void endLine() {
        message.append("\r\n");
    }
    
    /**
     * Send request to server
     * @param out Output stream.
     * @param cseq Unique request id.
     * @throws IOException
     */
    public final void send(OutputStream out, int cseq) throws IOException {
        // The CSeq is inserted into the buffer itself. The extra CRLF ends the header block with a
        // blank line.
        message.insert(cseqOffset, cseq);
        endLine();
        out.write(StringUtil.toBytes(message.toString()));
        if (body !=null) out.write(body);
        out.flush();
    }

    public final void writeTo(OutputStream out, int cseq) throws IOException {
        send(out, cseq);
    }

    public final void writeTunnelled(OutputStream out, int cseq) throws IOException {
        sendFramed(out, cseq);
    }

    /**
     * Send Framed request to server
     * @param out Output stream.
     * @param cseq Unique request id.
     * @throws IOException
     */
    public final void sendFramed(OutputStream out, int cseq) throws IOException {
        message.insert(cseqOffset, cseq);
        endLine();
        byte[] framedBytes = StringUtil.toBytes(message.toString());
        // The whole header block is Base64 encoded for framing. Base64 output is ASCII, so
        // narrowing each char to a byte loses nothing. The body, if any, follows unencoded.
        char[] charBytes = Base64Codec.encode(framedBytes.length,framedBytes);
        byte[] bytes = new byte[charBytes.length];
        for (int i=0; i < charBytes.length; i++) {
            bytes[i]=(byte)charBytes[i];
        }
        out.write(bytes);
        if (body !=null) out.write(body);
        out.flush();
    }
}
