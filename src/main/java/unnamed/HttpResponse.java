package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;

/**
 * The header of an HTTP response, read up to its blank line (what follows belongs to the caller):
 * here the server's answer to the GET that opens an RTSP tunnel.
 */
public class HttpResponse {

    private String statusLine;

    private int status = -1;

    private String contentType;

    private String serverAddress;

    private final String expectedType;

    /**
     * Reads the status line and headers. expectedType is the content type the caller needs, or null
     * for any.
     */
    public HttpResponse(InputStream in, String expectedType) throws IOException {
        this.expectedType = expectedType;
        statusLine = RtspResponse.readLine(in);
        if (statusLine.startsWith("HTTP/") && statusLine.indexOf(' ') > 0) {
            String s = statusLine.substring(statusLine.indexOf(' ') + 1).trim();
            try {
                status = Integer.parseInt(s.indexOf(' ') < 0 ? s : s.substring(0, s.indexOf(' ')));
            } catch (NumberFormatException e) {
            }
        }
        for (String line = RtspResponse.readLine(in); line.length() > 0; line = RtspResponse.readLine(in)) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("Content-Type")) {
                contentType = value;
            } else if (name.equalsIgnoreCase("x-server-ip-address")) {
                serverAddress = value;
            }
        }
    }

    /** Null for a 200 answer of the expected content type; else the failure. */
    public final IOException getError() {
        if (status != 200) {
            return new ProtocolException("HTTP tunnel refused: " + statusLine);
        }
        if (expectedType != null && (contentType == null || !contentType.toLowerCase().startsWith(expectedType))) {
            return new ProtocolException("HTTP tunnel: content type " + contentType + " instead of " + expectedType);
        }
        return null;
    }

    /** The address the server asks the POST connection to go to (x-server-ip-address), or null. */
    public final String getServerAddress() {
        return serverAddress;
    }
}
