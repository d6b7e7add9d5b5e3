package unnamed;

import java.io.IOException;

/**
 * This is the connection over which RtspClient sends requests and reads their responses in strict
 * pairs. After a TEARDOWN, a true needsReset makes the client restart CSeq numbering at 1.
 */
public interface RtspTransport {

    /**
     * Close the connection to server.
     */
    void close();
    
    /**
     * Flush the transport.
     */
    void flush() throws IOException;
    
    /**
     *Read RTSP response from server.
     * @throws IOException
     */
    RtspResponse readResponse() throws IOException;
    
    /**
     * Send RTSP request to server.
     * @throws IOException
     */
    void sendRequest(RtspRequest request, int taskId) throws IOException;
    
    /**
     * Send Interleaved media
     * @param endpoints Endpoints to send
     * @param offset offset within buffer
     * @param length length of message
     */
    public void sendInterleaved(NetworkEndpoint[] endpoints, 
            int offset, int length)throws IOException;
    
    /**
     * 
     * @return True if RTSP transport requires restart/reconnect
     */
    boolean needsReset() throws IOException;
}
