package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

/**
 * Client for a single RTSP presentation. Requests go out one at a time over one transport. Each
 * carries the next CSeq number, and the session id from the latest SETUP is added to PAUSE, PLAY,
 * SETUP and TEARDOWN.
 */
public class RtspClient {
    /** RTSP server host name or IP address */
    private String host;
    /** Rtsp url's path */
    private String path;
    /** RTSP server IP address */
    private InetAddress address;
    /** RTSP server port number */
    private int port = -1;
    /** RTSP transport. */
    private RtspTransport transport;
    /** RTSP uri */
    private String uri;
    /** Sequence counter */
    private int cseq = 1;
    /** Session id */
    private String session;
    /** SDP session description*/
    private final SdpSession sessionDescription;
    /** DSS server detection flag*/
    private boolean dssServer; 
    
    /**
     * Create a RTSP client object. The constructor contacts the
     * server and attempts to obtain a resource
     * description through a RTSP DESCRIBE command.
     * @param url RTSP server URL.
     * @param transport Transport type (0 = TCP socket, 1 = HTTP tunnel).
     * @throws IOException RTSP error.
     */
    public RtspClient(String url, int transport) throws IOException {
        // The URL must be parsed first, because opening the transport needs host, port and path.
        // If DESCRIBE fails, the transport is closed before the error is rethrown, and an
        // RtspException is rethrown as an IOException.
        parseUrl(url);
        openTransport(transport);
        try {
            sessionDescription = describeSdp();
        } catch (RtspException e) {
            closeQuietly();
            throw new IOException(e.toString());
        } catch (IOException e) {
            closeQuietly();
            throw e;
        }
    }
    
    /**
     * Create a RTSP client object from a session description read from
     * the given URL. The transport is opened only for unicast sessions.
     * @param url URL of the session description.
     * @param transport Transport type (0 = TCP socket, 1 = HTTP tunnel).
     * @throws IOException RTSP error.
     */
    public RtspClient(URL url, int transport) throws IOException {
        try {
            sessionDescription = fetchSessionDescription(url);
        } catch (RtspException e) {
            throw new IOException(e.toString());
        }
        // Only unicast sessions open a connection. Otherwise transport stays null, and
        // sendInterleaved throws IOException.
        if (sessionDescription.isUnicast()) {
            // The control URL from the SDP becomes the request target, and parseUrl then rebuilds
            // uri from its host and path.
            uri = sessionDescription.getControlUrl();
            parseUrl(uri);
            openTransport(transport);
        }
    }
    
    /**
     * Create a RTSP request object for DESCRIBE.
     * @param accept MIME type of the resource.
     * @return Request object.
     */
    private final RtspRequest buildDescribe(String accept) {
        RtspRequest request = new RtspRequest("DESCRIBE", uri);
        request.addHeader("Accept: application/" + accept);
        return request;
    }
    
    /**
     * Create a RTSP request object for PAUSE.
     * @return Request object.
     */
    private final RtspRequest buildPause() {
        return new RtspRequest("PAUSE", uri, session);
    }

    /**
     * Create a RTSP request object for PLAY.
     * @return Request object.
     */
    private final RtspRequest buildPlay() {
        return new RtspRequest("PLAY", uri, session);
    }
    
    /**
     * Create a RTSP request object for PLAY with Range.
     * @param start start time in normal play time
     * @param end end time in normal play time
     * @return Request object.
     */
    private final RtspRequest buildPlayRange(double start, double end) {
    	RtspRequest play = buildPlay();

    	// Do nothing if there is no Range option
    	if (start == -1 || end == -1) 
    		return play;
    	
        // Request the last 7 days of a live stream by default for dss server
        if (dssServer && end == 0 && start == 0) 
        	end = 604800.0; // Last 7 days

        // NaN stands for the special value "now"
        String sStart = null;
        String sEnd = null;
        
        // NaN never equals itself, so it is found by comparing bit patterns. doubleToLongBits maps
        // every NaN to one pattern, so any NaN means "now".
        if (Double.doubleToLongBits(start) == Double.doubleToLongBits(Double.NaN))
        	sStart = "now";
        else if (start != -1)
            sStart = Double.toString(start);

        if (Double.doubleToLongBits(end) == Double.doubleToLongBits(Double.NaN))
        	sEnd = "now";
        else if (end != -1) 
        	sEnd = Double.toString(end);

        String sRange = "";
        if (sStart != null) 
            sRange += sStart;
        sRange += "-";
        // The end is left open when it equals the start: start 5, end 5 gives "npt=5.0-", while
        // start 10.5, end 20 gives "npt=10.5-20.0". Two NaN bounds are not equal, so they give
        // "npt=now-now".
        if (sEnd != null && start != end) 
        	sRange += sEnd;
        play.addHeader("Range: npt=" + sRange);
        return play;
    }
    
    /**
     * Create a RTSP request object for SETUP.
     * @param trackUri URI of the media track.
     * @return Request object.
     */
    private final RtspRequest buildSetup(String trackUri) {
        RtspRequest request =
            new RtspRequest("SETUP", absoluteUrl(trackUri), session);
        request.addHeader("Transport: RTP/AVP/TCP;unicast");
                return request;
    }

    /**
     * Create a RTSP request object for SETUP.
     * @param trackUri URI of the media track.
     * @return Request object.
     */
    private final RtspRequest buildSetupPorts(String trackUri, 
            int clientDefaultPort) {
        RtspRequest request =
            new RtspRequest("SETUP", absoluteUrl(trackUri), session);
        // TCP interleaving is offered first, then UDP. clientDefaultPort 5000 gives
        // "client_port=5000-5001": RTP on the given port and RTCP on the next.
        request.addHeader("Transport: RTP/AVP/TCP;unicast,RTP/AVP;unicast;client_port="+clientDefaultPort+"-"+(clientDefaultPort+1));
                return request;
    }

    /**
     * Create a RTSP request object for SETUP offering one transport per
     * method (1 = RTP over TCP, otherwise RTP over UDP).
     * @param trackUri URI of the media track.
     * @return Request object.
     */
    private final RtspRequest buildSetupInterleaved(String trackUri, 
            int[] methods,int[] clientDefaultPorts) {
        RtspRequest request =
            new RtspRequest("SETUP", absoluteUrl(trackUri), session);
        StringBuffer transportHeader = new StringBuffer ();
        transportHeader.append("Transport: ");
        // methods and clientDefaultPorts are read pairwise, so clientDefaultPorts must be at least
        // as long as methods. Methods {1, 0} with ports {6000, 5000} give
        // "RTP/AVP/TCP;unicast;client_port=6000-6001,RTP/AVP;unicast;client_port=5000-5001",
        // listed in the order given.
        for(int i = 0; i < methods.length; i++) {
            if (methods[i]==1) {
                transportHeader.append("RTP/AVP/TCP");
            } else transportHeader.append("RTP/AVP");
            transportHeader.append(";unicast");
            transportHeader.append(";client_port=");
            transportHeader.append(clientDefaultPorts[i]);
            transportHeader.append("-");
            transportHeader.append(clientDefaultPorts[i]+1);
            if (i != methods.length-1)  transportHeader.append(",");
        }
        request.addHeader(transportHeader.toString());
        return request;
    }

    
    /**
     * Create a RTSP request object for TEARDOWN.
     * @return Request object.
     */
    private final RtspRequest buildTeardown() {
        return new RtspRequest("TEARDOWN", uri, session);
    }
      
    /**
     * Close the connection to server.
     */
    public final void close() {
        // Unlike closeQuietly, this does not flush and keeps the transport reference.
        if (transport != null) {
            transport.close();
        }
    }
    
    /**
     * Close connection explicitly closing socket.
     */
    public final synchronized void closeQuietly() {
        // Synchronized with sendRequest, so it cannot drop the transport between a request and its
        // response.
        try {
            if (transport != null) {
                // The field is cleared before flushing, so a repeated call does nothing. An
                // IOException from flush is swallowed.
                RtspTransport t = transport;
                transport = null;
                t.flush();
                t.close();
            }
        }
        catch (IOException e) {
        }
    }
    
    
    /**
     * Create the transport to the server.
     * @param transportType Transport type (0 = TCP socket, 1 = HTTP tunnel)
     * @throws IOException
     */
    private final void openTransport(int transportType) throws IOException {
        // Any type other than 0 or 1 fails with an IOException that has no message. The HTTP
        // tunnel receives the path with its leading slash restored.
        switch (transportType) {
        case 0:
            transport = new RtspTcpSocket(host, port);
            break;
        case 1:
            transport = new RtspHttpTunnel(host, port, "/" + path);
            break;	
        default:
            throw new IOException();    
        }
    }
    
    private final String absoluteUrl(String trackUri) {
        return trackUri.indexOf("://") != -1 ? 
        		trackUri : uri + "/" + trackUri;
    }    
    
    /**
     * Return session description read from server.
     * @return SDP being deliverd.
     */
    public final SdpSession getSessionDescription() {
        return sessionDescription;
    }
    
    /**
     * Parse supplied URL and initialize IP address, port number and other
     * important information.
     * @param url RTSP URL.
     * @throws IOException
     */
    private final void parseUrl(String url) throws IOException {
        if (url == null || url.length() <= "rtsp://".length()) {
            throw new IOException("Invalid rtsp url: " + url);
        } else {
            String httpUrl = "http://" + url.substring("rtsp://".length());
            URL u = new URL(httpUrl);
            host = u.getHost();
            // Resolving here makes an unknown host fail at construction with UnknownHostException,
            // which is an IOException.
            address = InetAddress.getByName(host);
            // This stays -1 when the URL names no port.
            port = u.getPort();
            // getFile keeps any query string, so the query becomes part of path and uri.
            path = u.getFile();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            // uri is rebuilt from host and path only, so any port or user info in the given URL
            // does not appear in request lines.
            uri = "rtsp://" + host + "/" + path;
        }
    }
    
    /**
     * Read SDP description from given HTTP URL.
     * @param url HTTP URL.
     * @return Session description.
     * @throws IOException
     * @throws RtspException
     */
    private final SdpSession fetchSessionDescription(URL url)
            throws IOException, RtspException { 
        StringBuffer sbuf = new StringBuffer();
        InputStream in = url.openStream(); 
        byte[] buffer = new byte[256];
        int length = -1;
        // Reads until end of stream in 256-byte chunks.
        while ((length = in.read(buffer)) != -1) {
            sbuf.append(new String(buffer, 0, length));             
        }
        in.close();
        return new SdpSession(sbuf.toString());
    }
    
    /**
     * Send DESCRIBE request for the MPEG-4 initial object descriptor.
     * @return IOD buffer.
     * @throws ProtocolException
     * @throws IOException
     */
    public final byte[] getIod()
            throws ProtocolException, IOException {
        // The body is returned as raw bytes, not parsed.
        RtspResponse response = sendRequest(buildDescribe("mpeg4-iod"));
        return response.getBody();
    }
    
    /**
     * Send PAUSE request.
     * @throws ProtocolException
     * @throws IOException
     */
    public final void pause()
            throws ProtocolException, IOException {
        sendRequest(buildPause());
    }
    
    /**
     * Send PLAY request.
     * @return RTP ports to send.
     * @throws ProtocolException
     * @throws IOException
     */
    public final Vector play()
            throws ProtocolException, IOException {
        return playAndGetHeaders();
    }
    
    /**
     * Send DESCRIBE request for session description in SDP format. Server sends
     * SDP encoded in RTSP body.
     * @return Resource description.
     * @throws ProtocolException
     * @throws IOException
     * @throws RtspException
     */
    private final SdpSession describeSdp()
            throws ProtocolException, IOException, RtspException {
        RtspResponse response = sendRequest(buildDescribe("sdp"));
        String server = response.getServer();
        if (server != null) {
            // A Server header containing "DSS" changes how PLAY with a 0 to 0 range is sent.
            if (server.indexOf("DSS") != -1) {
                dssServer = true;
            }
        }
        return new SdpSession(response.getBodyText());
    }
    
    /**
     * Seeking is not supported; this method does nothing.
     * @param start_pos start postion
     * @throws ProtocolException
     * @throws IOException
     */
    public final void seek(long start_pos) throws ProtocolException, IOException {
    }
    
    /**
     * Send SETUP request with RTP over TCP transport option.
     * @param trackUri URI of the media track
     * @return clientport setup
     * @throws ProtocolException
     * @throws IOException
     */
    public final SetupResult setup(String trackUri)
            throws ProtocolException, IOException {
        RtspResponse response = sendRequest(buildSetup(trackUri));
        // Stored so later requests carry it as the Session header, replacing any earlier session
        // id.
        session = response.getSession();
        SetupResult setupResult = new SetupResult();
        // This defaults to the server address from the URL; a source given in the reply
        // overrides it.
        setupResult.address = address;
        String serverAddr = response.getSourceAddress();
        if (serverAddr != null) { 
            setupResult.address = InetAddress.getByName(serverAddr);
        }
        setupResult.serverDataPort = response.getServerPort();
        setupResult.serverControlPort = response.getServerControlPort();
        setupResult.ssrc = response.getSsrc();
        // The server must answer with RTP/AVP over TCP, interleaved on the RTSP connection;
        // anything else is a ProtocolException. lowerTransport 1 stands for TCP and 0 for UDP.
        if (!"RTP".equalsIgnoreCase(response.getTransportProtocol())) {
            throw new ProtocolException("RTSP SETUP response transport-protocol error");
        }
        if (!"AVP".equalsIgnoreCase(response.getProfile())) {
            throw new ProtocolException("RTSP SETUP response protocol error");
        }
        if (!"TCP".equalsIgnoreCase(response.getLowerTransport())) {
            throw new ProtocolException("RTSP SETUP response lower-transport error");
        }
        if (!response.isInterleaved()) {
            throw new ProtocolException("RTSP SETUP response transport interleave error");
        }
        setupResult.lowerTransport = 1;
        setupResult.interleaved = true;
        setupResult.sessionTimeout = response.getSessionTimeout();
        return setupResult;
    }
    
    /**
     * Send SETUP request for UDP and  RTP over TCP transport options.
     * @param trackUri URI of the media track
     * @param clientDefaultPort default client port
     * @return result setup
     * @throws ProtocolException
     * @throws IOException
     */
    public final SetupResult setupUdp(String trackUri, int clientDefaultPort)
            throws ProtocolException, IOException {
        RtspResponse response = sendRequest(buildSetupPorts(trackUri,clientDefaultPort));
        session = response.getSession();
        SetupResult setupResult = new SetupResult();
        setupResult.address = address;
        String serverAddr = response.getSourceAddress();
        if (serverAddr != null) { 
            setupResult.address = InetAddress.getByName(serverAddr);
        }
        setupResult.serverDataPort = response.getServerPort();
        setupResult.serverControlPort = response.getServerControlPort();
        setupResult.ssrc = response.getSsrc();
        if (!"RTP".equalsIgnoreCase(response.getTransportProtocol())) {
            throw new ProtocolException("RTSP SETUP response transport-protocol error");
        }
        if (!"AVP".equalsIgnoreCase(response.getProfile())) {
            throw new ProtocolException("RTSP SETUP response protocol error");
        }
        String lowerTransport = response.getLowerTransport();
        // A reply without a lower transport is treated as UDP, the RTSP default for RTP/AVP. A
        // client_port echoed by the server must equal the one offered; -1 means none was echoed.
        if (lowerTransport ==  null || "UDP".equalsIgnoreCase(lowerTransport)) { 
            if (response.getClientPort() != -1 && response.getClientPort() != clientDefaultPort) {
                throw new ProtocolException("RTSP SETUP response client_port error");
            }
            setupResult.lowerTransport = 0;
            setupResult.clientDataPort = clientDefaultPort;
            setupResult.clientControlPort = clientDefaultPort+1;    
        } else if ("TCP".equalsIgnoreCase(lowerTransport)) { 
            if (!response.isInterleaved()) {
                throw new ProtocolException("RTSP SETUP response transport interleave error");
            }
            setupResult.lowerTransport = 1;
            setupResult.interleaved = true;
        }   else {
            throw new ProtocolException("RTSP SETUP response lower-transport error");
        }
        setupResult.sessionTimeout = response.getSessionTimeout();
        return setupResult;
    }
    
    /**
     * Send SETUP request for UDP and  RTP over TCP transport options.
     * @param trackUri URI of the media track
     * @param methods offered transport methods
     * @param clientDefaultPorts default client port for each method
     * @return clientport setup
     * @throws ProtocolException
     * @throws IOException
     */
    public final SetupResult setupMulti(String trackUri, 
            int[] methods, int[] clientDefaultPorts)throws ProtocolException, IOException {
        RtspResponse response = sendRequest(
                buildSetupInterleaved(trackUri,methods,clientDefaultPorts));
        session = response.getSession();
        SetupResult setupResult = new SetupResult();
        setupResult.address = address;
        String serverAddr = response.getSourceAddress();
        if (serverAddr != null) { 
            setupResult.address = InetAddress.getByName(serverAddr);
        }
        setupResult.serverDataPort = response.getServerPort();
        setupResult.serverControlPort = response.getServerControlPort();
        setupResult.ssrc = response.getSsrc();
        if (!"RTP".equalsIgnoreCase(response.getTransportProtocol())) {
            throw new ProtocolException("RTSP SETUP response transport-protocol error");
        }
        if (!"AVP".equalsIgnoreCase(response.getProfile())) {
            throw new ProtocolException("RTSP SETUP response protocol error");
        }
        String lowerTransport = response.getLowerTransport();
        if (lowerTransport ==  null || "UDP".equalsIgnoreCase(lowerTransport)) { 
            setupResult.lowerTransport = 0;
        } else if ("TCP".equalsIgnoreCase(lowerTransport)) { 
            setupResult.lowerTransport = 1;
        }   else {
            throw new ProtocolException("RTSP SETUP response lower-transport error");
        }
        // The port used is the one offered with the method that matches the server's lower
        // transport (0 UDP, 1 TCP). Methods {1, 0} with ports {6000, 5000} and a UDP reply give
        // RTP 5000 and RTCP 5001. If no method matches, the ports stay 0 and 1.
        int clientDefaultPort = 0;
        for (int i = 0; i < methods.length; i++) {
            if (methods[i] == setupResult.lowerTransport) {
                clientDefaultPort=clientDefaultPorts[i];
                break;
            }
        }
        setupResult.clientDataPort = clientDefaultPort;
        setupResult.clientControlPort = clientDefaultPort+1;    
        // This check runs after the port is chosen, so the server's echo is compared with the
        // matching offer.
        if (response.getClientPort() != -1 && response.getClientPort() != clientDefaultPort) {
            throw new ProtocolException("RTSP SETUP response client_port error");
        }
        setupResult.sessionTimeout = response.getSessionTimeout();
        return setupResult;
    }
    
    /**
     * Send PLAY request and return RTP headers;
     * @return Headers.
     * @throws ProtocolException
     * @throws IOException
     */
    public final Vector playAndGetHeaders()
            throws ProtocolException, IOException {
        RtspResponse response = sendRequest(buildPlay());
        return response.getRtpInfo();
    }

    /**
     * Send PLAY request and return RTP headers.
     * @param start start time in normal play time
     * @param end end time in normal play time
     * @return RTP headers.
     * @throws ProtocolException
     * @throws IOException
     */
    public final Vector playRange(double start, double end)
            throws ProtocolException, IOException {
        RtspResponse response = sendRequest(buildPlayRange(start, end));
        return response.getRtpInfo();
    }

    /**
     * Send TEARDOWN request.
     * @throws ProtocolException
     * @throws IOException
     */
    public final void teardown() throws ProtocolException, IOException {
        if (session != null) {
            RtspRequest teardownRequest = buildTeardown();
            // The session is cleared before sending, so even a failed TEARDOWN leaves later
            // requests without a Session header, and a second call sends nothing.
            session = null;
            try {
                RtspResponse response = sendRequest(teardownRequest);
                // A closed or reset connection starts CSeq numbering again at 1.
                if (response.isConnectionClosed() || transport.needsReset()) {
                    cseq = 1;
                }
            } catch (IOException e) {
                // An I/O failure is not rethrown. The transport is flushed instead, and only an
                // IOException from flush escapes.
                transport.flush();
            }
        }
    }
    
    /**
     * Build, sent and recieve RTSP request/response
     * @param request Rtsp Request Object
     * @return Response
     * @throws ProtocolException
     * @throws IOException
     */
    private final synchronized RtspResponse sendRequest(RtspRequest request)
            throws ProtocolException, IOException {
        // The number is taken before sending, so each request gets a distinct CSeq even if sending
        // fails. The method is synchronized so one request and its response never interleave with
        // another's.
        int taskId = cseq++;
        transport.sendRequest(request, taskId);

        RtspResponse response = null;
        try {
            response = transport.readResponse();
        } catch (InterruptedIOException e) {
            // A read timeout surfaces as ProtocolException, which is a subclass of IOException.
            throw new ProtocolException("RTSP message timeout");
        }
        int replyId = response.getCseq();
        // The reply must echo the CSeq just sent, so a stale or reordered response is rejected
        // rather than matched.
        if (taskId != replyId) {
            throw new ProtocolException("RTSP message sequence mismatch");
        }
        return response;
    }
    
    /**
     * Send Interleaved media
     * @param endpoints Endpoints to send
     * @param offset offset within buffer
     * @param length length of message
     */
    public final void sendInterleaved(NetworkEndpoint[] endpoints, 
            int offset, int length)throws IOException {
        // transport is null after closeQuietly, or for a non-unicast session built from a
        // description URL.
        if (transport!= null) { 
            transport.sendInterleaved(endpoints, offset, length);
        } else {
            throw new IOException("RTSP interleave failure");
        }
    }
}
