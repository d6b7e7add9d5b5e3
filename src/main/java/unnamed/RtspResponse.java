package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One RTSP message read from the server: status line, headers and the body that Content-Length
 * announces. A message that is not a response (a request from the server) is read whole too, so
 * the stream stays in step, but is not valid. The Transport header of a SETUP reply and the
 * RTP-Info and Range headers of a PLAY reply are taken apart here.
 */
public class RtspResponse {

    private int status = -1;

    private String reason = "";

    private boolean valid;

    /** Header values by lower-case name. */
    private final Hashtable headers = new Hashtable();

    private byte[] body = new byte[0];

    /** Parameters of the first transport in the Transport header, by lower-case name. */
    private final Hashtable transport = new Hashtable();

    /** RTP/AVP/TCP split at the slashes. */
    private String[] protocol = new String[0];

    /**
     * Reads one message; EOFException if the stream ends before its end.
     */
    public RtspResponse(InputStream in) throws IOException {
        String first = readLine(in);
        while (first.length() == 0) {
            first = readLine(in);
        }
        StringTokenizer st = new StringTokenizer(first, " ");
        if (first.startsWith("RTSP/") && st.countTokens() >= 2) {
            st.nextToken();
            try {
                status = Integer.parseInt(st.nextToken());
                valid = true;
            } catch (NumberFormatException e) {
            }
            reason = st.hasMoreTokens() ? st.nextToken("").trim() : "";
        }
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        String length = getHeader("Content-Length");
        if (length != null) {
            body = new byte[Integer.parseInt(length)];
            for (int i = 0; i < body.length; ) {
                int n = in.read(body, i, body.length - i);
                if (n < 0) {
                    throw new EOFException();
                }
                i += n;
            }
        }
        parseTransport(getHeader("Transport"));
    }

    /** A line without its CR LF, read as ISO 8859-1 (also HttpResponse's). */
    static String readLine(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private void parseTransport(String value) {
        if (value == null) {
            return;
        }
        int comma = value.indexOf(',');
        StringTokenizer st = new StringTokenizer(comma < 0 ? value : value.substring(0, comma), ";");
        Vector v = new Vector();
        for (StringTokenizer p = new StringTokenizer(st.nextToken().trim(), "/"); p.hasMoreTokens(); ) {
            v.addElement(p.nextToken());
        }
        protocol = new String[v.size()];
        v.copyInto(protocol);
        while (st.hasMoreTokens()) {
            String param = st.nextToken().trim();
            int eq = param.indexOf('=');
            transport.put((eq < 0 ? param : param.substring(0, eq)).toLowerCase(), eq < 0 ? "" : param.substring(eq + 1));
        }
    }

    /** The n-th number (0 or 1) of a transport parameter "a-b"; -1 if there is none. */
    private int transportNumber(String name, int n) {
        String value = (String) transport.get(name);
        if (value == null) {
            return -1;
        }
        int dash = value.indexOf('-');
        try {
            if (n == 0) {
                return Integer.parseInt(dash < 0 ? value : value.substring(0, dash));
            }
            return dash < 0 ? -1 : Integer.parseInt(value.substring(dash + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The value of a header, or null. */
    public final String getHeader(String name) {
        return (String) headers.get(name.toLowerCase());
    }

    /** True for a response; false for anything else the server sent. */
    public final boolean isValid() {
        return valid;
    }

    /** The CSeq, or -1. */
    public final int getCseq() {
        try {
            return Integer.parseInt(getHeader("CSeq"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** A ProtocolException carrying the status line for a status other than 2xx; else null. */
    public final IOException getError() {
        if (status >= 200 && status < 300) {
            return null;
        }
        return new ProtocolException("RTSP/1.0 " + status + " " + reason);
    }

    /** The server closes the connection after this response ("Connection: close"). */
    public final boolean isConnectionClosed() {
        String c = getHeader("Connection");
        return c != null && c.equalsIgnoreCase("close");
    }

    /** The connection has to be opened again before the next request. */
    public final boolean shouldReset() {
        return isConnectionClosed();
    }

    public final byte[] getBody() {
        return body;
    }

    public final String getBodyText() {
        return StringUtil.fromBytes(body, 0, body.length);
    }

    public final String getServer() {
        return getHeader("Server");
    }

    /** The session id, without its ";timeout=". */
    public final String getSession() {
        String s = getHeader("Session");
        return s == null ? null : s.indexOf(';') < 0 ? s : s.substring(0, s.indexOf(';')).trim();
    }

    /** The session timeout of the Session header in seconds (60 when not given). */
    public final int getSessionTimeout() {
        String s = getHeader("Session");
        int i = s == null ? -1 : s.toLowerCase().indexOf("timeout=");
        try {
            return i < 0 ? 60 : Integer.parseInt(s.substring(i + 8).trim());
        } catch (NumberFormatException e) {
            return 60;
        }
    }

    /** "RTP" of RTP/AVP[/lower-transport]. */
    public final String getTransportProtocol() {
        return protocol.length > 0 ? protocol[0] : null;
    }

    /** The profile: "AVP". */
    public final String getProfile() {
        return protocol.length > 1 ? protocol[1] : null;
    }

    /** "TCP", "UDP", or null when the reply names none (UDP). */
    public final String getLowerTransport() {
        return protocol.length > 2 ? protocol[2] : null;
    }

    public final boolean isInterleaved() {
        return transport.get("interleaved") != null;
    }

    /** The first client port the server confirms, or -1. */
    public final int getClientPort() {
        return transportNumber("client_port", 0);
    }

    /** Where the server sends from: its RTP port, or for interleaved data its first channel; -1 if none. */
    public final int getServerPort() {
        return transportNumber(isInterleaved() ? "interleaved" : "server_port", 0);
    }

    /** Its RTCP port, or the second interleaved channel; -1 if none. */
    public final int getServerControlPort() {
        return transportNumber(isInterleaved() ? "interleaved" : "server_port", 1);
    }

    /** The synchronisation source the server announces (hexadecimal), or 0. */
    public final int getSsrc() {
        try {
            return (int) Long.parseLong((String) transport.get("ssrc"), 16);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The address the server sends from when it names one (source=); null otherwise. (Its
     * destination= parameter is the client's own address.)
     */
    public final String getSourceAddress() {
        return (String) transport.get("source");
    }

    /**
     * The RTP-Info entries of a PLAY reply: url, seq, rtptime (-1 when absent) and the start of
     * the Range header in seconds (-1 when absent); null without RTP-Info.
     */
    public final Vector getRtpInfo() {
        String info = getHeader("RTP-Info");
        if (info == null) {
            return null;
        }
        double start = -1;
        String range = getHeader("Range");
        if (range != null && range.startsWith("npt=") && range.indexOf('-') > 4) {
            try {
                start = Double.parseDouble(range.substring(4, range.indexOf('-')));
            } catch (NumberFormatException e) {
            }
        }
        Vector entries = new Vector();
        for (StringTokenizer st = new StringTokenizer(info, ","); st.hasMoreTokens(); ) {
            String url = null;
            int seq = -1;
            long rtptime = -1;
            for (StringTokenizer p = new StringTokenizer(st.nextToken(), ";"); p.hasMoreTokens(); ) {
                String param = p.nextToken().trim();
                int eq = param.indexOf('=');
                String key = eq < 0 ? param : param.substring(0, eq).toLowerCase();
                String value = eq < 0 ? "" : param.substring(eq + 1).trim();
                try {
                    if (key.equals("url")) {
                        url = value;
                    } else if (key.equals("seq")) {
                        seq = Integer.parseInt(value);
                    } else if (key.equals("rtptime")) {
                        rtptime = Long.parseLong(value);
                    }
                } catch (NumberFormatException e) {
                }
            }
            if (url != null) {
                entries.addElement(new RtpInfoEntry(url, seq, rtptime, start));
            }
        }
        return entries;
    }

    /** The reason phrase of RFC 2326 for a status code. */
    public static String getReasonPhrase(int code) {
        switch (code) {
        case 200: return "OK";
        case 400: return "Bad Request";
        case 401: return "Unauthorized";
        case 403: return "Forbidden";
        case 404: return "Not Found";
        case 405: return "Method Not Allowed";
        case 454: return "Session Not Found";
        case 455: return "Method Not Valid in This State";
        case 457: return "Invalid Range";
        case 461: return "Unsupported transport";
        case 500: return "Internal Server Error";
        case 501: return "Not Implemented";
        case 503: return "Service Unavailable";
        case 505: return "RTSP Version not supported";
        }
        return code < 300 ? "OK" : "Error";
    }
}
