package unnamed;

import java.net.InetAddress;

/**
 * What a SETUP reply grants for one track. The server pair is its RTP and RTCP ports, or for
 * interleaved delivery the two channel numbers on the RTSP connection.
 */
public class SetupResult {

    /** The server's address. */
    public InetAddress address;

    public int serverDataPort;

    public int serverControlPort;

    /** The local ports the data arrives on (UDP). */
    public int clientDataPort;

    public int clientControlPort;

    /** 0 UDP, 1 TCP. */
    public int lowerTransport;

    /** Data comes interleaved on the RTSP connection. */
    public boolean interleaved;

    public int ssrc;

    /** Seconds. */
    public int sessionTimeout;
}
