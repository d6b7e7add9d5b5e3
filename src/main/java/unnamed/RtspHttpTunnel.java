package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * RTSP tunnelled over HTTP. A GET connection carries server output, which the reader thread reads,
 * and a POST connection carries requests. Both requests carry the same sessionId.
 */
public class RtspHttpTunnel implements RtspTransport, Runnable {


	/** RTSP server hostname */
	private final String                   host;

	/** RTSP server port */
	private final int                      port;

	/** RTSP server path */
	private final String                   path;

	/** Host to connect to, server or proxy */
	private final String                   connectHost;

	/** Port to connect to, server or proxy */
	private final int                      connectPort;

	/** use http proxy */
	private final boolean                  proxied;

	/** Server address returned by the tunnel response */
	private              String            sessionPath;

	/** TCP get socket */
	private              Socket            tunnelSocket;

	/** TCP get socket stream */
	private              PushbackInputStream tunnelInput;

	/** TCP get socket stream */
	private              OutputStream      tunnelOutput;

	/** TCP post socket */
	private              Socket            postSocket;

	/** TCP post socket stream */
	private              PushbackInputStream postInput;

	/** TCP post socket stream */
	private              OutputStream      postOutput;

	/** binary data channels, by channel identifier */
	private final        Hashtable         channels = new Hashtable();

	/** Queue for synthesized responses */
	private              ResponseQueue     responses;

	/** Reader thread */
	private              Thread            readerThread;

	/** Terminate thread? */
	private volatile     boolean           stopping;

	/** Connected? */
	private volatile     boolean           connected;

	/** Calendar */
	private static       Calendar          calendar = Calendar.getInstance();

	/** Random number generator */
	private static       Random            random   = new SecureRandom();

	/** RTSP session identifier */
	private              String            sessionId;


	/**
	 * Initialize RTSP over HTTP tunnel connection.
	 */
	public RtspHttpTunnel(String host, int port, String path)
		throws IOException {

		// default HTTP port
		if (port < 0) port = 80;

		// save parameters
		this.host = host;
		this.port = port;
		this.path = path;

		// use proxying?
		String connectHost = host;
		int    connectPort = port;
		boolean proxied = false;
		try {

			// fetch proxy parameters
			String proxyHost    = System.getProperty("proxyHost");
			// Proxy settings are tried in order: proxyHost, then http.proxyHost, then the Java
			// plug-in list. Each source brings its own bypass list and delimiter.
			String proxyPort    = System.getProperty("proxyPort");
			String proxyExclude = System.getProperty("nonProxyHosts");
			String delimiter    = "|";

			// try http.* proxy configuration
			if (proxyHost == null) {

				proxyHost    = System.getProperty("http.proxyHost");
				proxyPort    = System.getProperty("http.proxyPort");
				proxyExclude = System.getProperty("http.nonProxyHosts");
				delimiter    = "|";

				// fall back to alternate exclusion list
				if (proxyExclude == null) {
					// Used only when http.nonProxyHosts is unset; this list is separated by ';'.
					proxyExclude = System.getProperty("com.ms.net.proxyBypassList");
					delimiter    = ";";
				}

				// try Java plug-in configuration
				if (proxyHost == null) {

					// get configuration properties
					String list = System.getProperty("javaplugin.proxy.config.list");

					// decode list
					if (list != null) {

						// parse proxy configuration
						StringTokenizer tokenizer = new StringTokenizer(list, ", \t\n\r\f");
						while (tokenizer.hasMoreTokens()) {

							// get http proxy syntax
							String spec = tokenizer.nextToken();
							// Entries look like "http=host:port", and the last such entry wins.
							// Without a colon the host is taken and the port is left unset.
							if (spec.length() > 5 && spec.toLowerCase().startsWith("http=")) {

								// separate hostname and port
								String hostspec = spec.substring(5);
								int    colon    = hostspec.lastIndexOf(':');

								// no port
								if (colon < 0) {
									proxyHost = hostspec;
									proxyPort = null;
									continue;
								}

								// parse port
								proxyHost = hostspec.substring(0, colon);
								// A trailing colon leaves an empty port string. That fails to
								// parse below, and the proxy is then not used.
								proxyPort = hostspec.length() > colon ? hostspec.substring(colon + 1) : null;
							}
						}

						// fetch exclusion list
						proxyExclude = System.getProperty("javaplugin.proxy.config.bypass");
						delimiter    = ",";
					}
				}
			}

			// use proxy unless host is excluded
			if (proxyHost != null && !matchesHost(host, proxyExclude, delimiter)) {
				// The port is parsed before anything else changes. Any failure in this block
				// therefore leaves a direct connection to host and port.
				if (proxyPort != null) connectPort = Integer.parseInt(proxyPort);
				connectHost = proxyHost;
				proxied     = true;
			}

		}

		// ignore
		catch (Exception e) {
		}

		// save parameters
		this.connectHost = connectHost;
		this.connectPort = connectPort;
		this.proxied     = proxied;

		// attempt connection
		connect();
	}

	/**
	 * Finalize binary data channels.
	 */
	public final void close() {
		// This only unregisters channels. Later frames for them are read and dropped.
		channels.clear();
	}



	/**
	 * Terminate connection and clean up.
	 */
	public final synchronized void flush() throws IOException {

		// terminate thread
		connected = false;
		// Closing the queue first wakes callers blocked in readResponse. Closing the GET socket
		// unblocks the reader, which is joined before its streams are closed.
		if (responses != null) responses.close();
		stopping = true;
		if (tunnelSocket != null) {
			try {
				tunnelSocket.close();
			}

			// ignore
			catch (IOException e) {
			}
			tunnelSocket = null;
		}

		// join thread
		Thread thread = readerThread;
		if (thread != null) {
			while (thread.isAlive()) {
				try {
					thread.join(49);
				}

				// ignore
				catch (InterruptedException e) {
				}
			}
		}

		// close socket stream
		if (tunnelInput != null) {
			try {
				tunnelInput.close();
			}

			// ignore
			catch (IOException e) {
			}
			tunnelInput = null;
		}
		if (tunnelOutput != null) {
			try {
				tunnelOutput.close();
			}

			// ignore
			catch (IOException e) {
			}
			tunnelOutput = null;
		}

		// close post channel
		if (postSocket != null) {
			try {
				// No thread reads the POST side, so it can be closed after the join.
				postSocket.close();
			}

			// ignore
			catch (IOException e) {
			}
			postSocket = null;
		}
		if (postInput != null) {
			try {
				postInput.close();
			}

			// ignore
			catch (IOException e) {
			}
			postInput = null;
		}
		if (postOutput != null) {
			try {
				postOutput.close();
			}

			// ignore
			catch (IOException e) {
			}
			postOutput = null;
		}

		// discard queue
		responses = null;
	}

	/**
	 * Connect to RTSP server.
	 */
	private final void connect()
		throws IOException {

		// open tunnel socket to server
		tunnelSocket = openSocket(connectHost, connectPort);
		tunnelInput  = new PushbackInputStream(new BufferedInputStream(tunnelSocket.getInputStream(), 512));
		tunnelOutput = tunnelSocket.getOutputStream();

		// set socket timeout, create queue
		tunnelSocket.setSoTimeout(30000);
		responses = new ResponseQueue();

		// generate session id
		sessionId = generateSessionId();

		// open tunnel with GET request
		HttpRequest request  = new HttpRequest("GET", buildUrl(null), sessionId);
		request .appendLine ("Accept: application/x-rtsp-tunnelled");
		request .appendLine ("Pragma: no-cache");
		request .appendLine ("Cache-Control: no-cache");
		request .writeTo    (tunnelOutput);

		// parse response
		HttpResponse response = new HttpResponse(tunnelInput, "application/x-rtsp-tunnelled");
		IOException ex = response.getError();
		// If the tunnel is rejected, the partly opened connection is torn down before the error
		// propagates.
		if (ex != null) {
			flush();
			throw ex;
		}
		// May be null; the POST then goes to the configured host.
		sessionPath = response.getServerAddress();

		// start reader thread
		stopping = false;
		readerThread = new Thread(this);
		readerThread.start();

		// connect post channel
		try {
			openPostChannel();
		}

		// the GET connection and its reader are torn down before the error propagates
		catch (IOException e) {
			flush();
			throw e;
		}
		// Becomes true only after both connections are up. A failure while opening the POST
		// channel leaves it false, so the next sendRequest calls connect again.
		connected = true;
	}

	/**
	 * Open separate post channel.
	 */
	private final void openPostChannel()
		throws IOException {

		// open post socket to server
		String address = (sessionPath != null && !proxied) ? sessionPath : connectHost;
		// The server address from the GET response is used only without a proxy; through a proxy,
		// both connections go to the proxy. The port is always connectPort.
		postSocket = openSocket(address, connectPort);
		postInput  = new PushbackInputStream(new BufferedInputStream(postSocket.getInputStream(), 512));
		postOutput = postSocket.getOutputStream();

		// set socket timeout
		postSocket.setSoTimeout(30000);

		// write post header
		HttpRequest request  = new HttpRequest("POST", buildUrl(sessionPath), sessionId);
		request .appendLine ("Content-Type: application/x-rtsp-tunnelled");
		request .appendLine ("Pragma: no-cache");
		request .appendLine ("Cache-Control: no-cache");
		// The POST body is written one request at a time for the life of the tunnel, so a large
		// length is declared up front. The no-cache headers and a past Expires date mark the
		// exchange uncacheable.
		request .appendLine ("Content-Length: 32767");
		request .appendLine ("Expires: Sun, 9 Jan 1972 00:00:00 GMT");
		request .writeTo    (postOutput);
	}


	/**
	 * Generate session identifier from random values, calendar fields and
	 * the local address.
	 */
	private final String generateSessionId() {

		// build 22 character identifier
		StringBuffer        session    = new StringBuffer(22);
		// 22 characters: 10 random, the rest from calendar fields and bytes of the local address.
		// Each value goes through base64Char, so only its low 6 bits count.
		byte[]              address    = tunnelSocket.getLocalAddress().getAddress();
		int                 millis     = calendar.get(Calendar.MILLISECOND);
		int                 dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);
		int                 dayofweek  = calendar.get(Calendar.DAY_OF_WEEK);
		int                 hourofyear = calendar.get(Calendar.HOUR_OF_DAY);
		int                 minute     = calendar.get(Calendar.MINUTE);

		int                 month = calendar.get(Calendar.MONTH);
		int                 second = calendar.get(Calendar.SECOND);
		int                 yearofyear = calendar.get(Calendar.YEAR);

		session.append(base64Char(randomInt(62)));
		// Dividing by 16 brings 0..999 near the 6-bit range. 999 / 16 = 62, which base64Char
		// clamps to 'z'.
		session.append(base64Char(millis / 16));
		session.append(base64Char(dayofmonth));
		session.append(base64Char(randomInt(62)));

		// Address bytes are signed, and base64Char masks them. For example, -64 + 22 = -42, and
		// -42 & 63 = 22, giving 'M'.
		session.append(base64Char(address[3] + 3));
		session.append(base64Char(dayofweek));
		session.append(base64Char(randomInt(62)));
		session.append(base64Char(hourofyear));

		session.append(base64Char(address[0] + 22));
		session.append(base64Char(minute));
		session.append(base64Char(randomInt(62)));
		session.append(base64Char(randomInt(62)));

		session.append(base64Char(month));
		session.append(base64Char(randomInt(62)));
		session.append(base64Char(randomInt(62)));
		session.append(base64Char(second));

		session.append(base64Char(address[2] + 15));
		session.append(base64Char(yearofyear & 63));
		session.append(base64Char(address[1] + 63));
		session.append(base64Char(randomInt(62)));

		session.append(base64Char(randomInt(62)));
		session.append(base64Char(randomInt(62)));

		// return session
		return session.toString();
	}


	/**
	 * Match hostname to wildcarded exclude list.
	 */
	public final boolean matchesHost(String host, String hostlist, String delimiters) {

		// no host list
		if (hostlist == null) return false;

		// fragment hostname
		Vector hostname = new Vector();
		// The host and each pattern are split into dot labels and compared from the rightmost
		// label.
		StringTokenizer tokenizer = new StringTokenizer(host, ".");
		while (tokenizer.hasMoreTokens())
			hostname.addElement(tokenizer.nextToken());

		// parse hostwild list
		boolean match = false;
		tokenizer = new StringTokenizer(hostlist, delimiters);
		while (tokenizer.hasMoreTokens() && !match) {

			// canonical hostwild
			Vector hostwild = new Vector();
			StringTokenizer canonical = new StringTokenizer(tokenizer.nextToken(), ".");
			while (canonical.hasMoreTokens()) {
				String token = canonical.nextToken().trim();
				// A leading '*' is stripped from a longer label, so "*example.com" matches like
				// "example.com". A lone "*" is kept as a wildcard.
				if (token.length() > 1 && token.charAt(0) == '*')
					token = token.substring(1);
				hostwild.addElement(token);
			}

			// match domains and patterns
			int    top   = hostname.size();
			int    atop  = hostwild.size();
			String token = null;
			if (atop <= top) {
				for (int i  = atop - 1,      j  = top - 1;
						 i >= 0 && (token = (String)hostwild.elementAt(i)).equalsIgnoreCase((String)hostname.elementAt(j)) ||
						 i == 0 && token.equalsIgnoreCase("*");
						 i--,         j--) {

					// successful match
					if (i == 0 && (j == 0 || token.equalsIgnoreCase("*")))
						match = true;
				}
			}
		}

		// return result
		return match;
	}


	/**
	 * Build URL.
	 */
	public final String buildUrl(String address) {

		// build target url path
		String path = "";
		String host = address != null ? address : this.host;
		if (!proxied)
			path = this.path;
		else if (port == 80)
			path = "http://" + host + this.path;
		else
			path = "http://" + host + ":" + port + this.path;

		// return target url path
		return path;
	}

	/**
	 * Translate byte to base64 character.
	 */
	private final char base64Char(int c) {
		// Maps 0..9 to '0'..'9', 10..35 to 'A'..'Z' ('7' + 10 = 'A') and 36..61 to 'a'..'z' ('=' +
		// 36 = 'a'). 62 and 63 both become 'z', so '+' and '/' never appear.
		byte b = (byte)(c & 63);
		if (b > 61) b = 61;
		char token = 'A';
		if (b <= 9)
			token = (char)('0' + b);
		else if (b <= 35)
			token = (char)('7' + b);
		else if (b <= 61)
			token = (char)('=' + b);
		return token;
	}

	/**
	 * Open TCP socket.
	 *
	 * @param	host		Server address
	 * @param	port		Port on server
	 *
	 * @return	Open socket
	 *
	 */

	private final Socket openSocket(String host, int port) throws IOException {
		Socket mcf = null;

		// open socket
		try {
			mcf = new Socket(host, port);
			mcf.setTcpNoDelay(true);
		}
		// catch exceptions
		catch (IOException e){
			throw e;
		}

		// return socket
		return mcf;
	}



	/**
	 * Read next parsed or corrupted RTSP response.
	 *
	 * @return	A parsed response or parsing error response, if the connection is
	 *			lost ot the stream is corrupted.
	 *
	 */
	public final RtspResponse readResponse()
		throws IOException {

		// wait for next response
		RtspResponse response = responses.nextResponse();

		// reset connection
		if (response.shouldReset()) flush();

		// propagate exception
		IOException exception = response.getError();
		// After a reset response the tunnel is already torn down; the next sendRequest opens it
		// again.
		if (exception != null) throw exception;

		// return next response
		return response;
	}

	/**
	 * Obtain random integer.
	 */
	private static final int randomInt(int max) {
		// nextFloat is below 1, so randomInt(62) yields 0..61.
		return (int)(random.nextFloat() * max);
	}


  /**
   * Tunnel reader thread.
   */
  public final void run() {

    // handle read errors
    try {

      // enable privilege
	    if (Environment.isNetscapeVM()) {
		    try {PrivilegeManager.enablePrivilege("TerminalEmulator");} catch (Throwable t) {}
	    }

      // discard some levels of indirection
      PushbackInputStream input   = this.tunnelInput;
	    QueueChannel        channel;

      // read responses and data
      while (!stopping) {

        // read next byte
        int b = -1;
        try {
          b = input.read();
        }

        // no data
        catch (InterruptedIOException e) {
          // A read timeout only means no data has arrived yet, so stopping is rechecked.
          continue;
        }

        // end of file
        if (b < 0) break;

        // received binary data
        if (b == '$') {

          // fetch channel, length
          int c  = input.read();
          int l1 = input.read();
          int l2 = input.read();

          // end of file
          if (c < 0 || l1 < 0 || l2 < 0) break;

          // read payload
          int length  = (l1 << 8) + l2;
          // Same '$' framing as the TCP transport: a channel byte and a 16-bit big-endian length.
          // A zero length is skipped.
          if (length > 0) {

            // read payload bytes
            byte[] payload = new byte[length];
            for (int i = 0; i < length; ) {
              int result = input.read(payload, i, length - i);
              if (result < 0) throw new EOFException();
              i += result;
            }

            // deliver data to receiver
            channel = (QueueChannel)channels.get(new Integer(c));

	          // submit channel
	          if (channel != null)
		          channel.deliver(payload);
          }
        }

        // assume text response, push back
        else {
          input.unread(b);

          // receive response
          RtspResponse response = new RtspResponse(input);

          // valid response
          if (response.isValid()) {
            responses.addResponse(response);
            continue;
          }

          // bad request, answer "not implemented"
          else {
            // The 501 reply goes out on the POST channel, locked against concurrent requests.
            writeRequest(new RtspRequest(501), response.getCseq());
            continue;
          }
        }
      }
    }

    // connection error
    catch (IOException e) {
      // Errors reach callers through the queue, other exceptions wrapped as EOFException, and an
      // EOFException is always queued last.
      responses.addError(e);
      if (!stopping && false)
      	System.out.println(hashCode() + " RtspSocketHttp thread caught " + e);
    }

    // unexpected server response
    catch (Exception e) {
      responses.addError(new EOFException(e.toString()));
      if (!stopping && false)
	      System.out.println(hashCode() + " RtspSocketHttp thread caught " + e);
    }

    // close connection
    responses.addError(new EOFException());
  }

  /**
   * Send request over TCP socket.
   *
   * @param	request		RTSP request
   * @param	cseq		The low 16 bits transaction id for the request
   */
  public final void sendRequest(RtspRequest request, int cseq)
          throws IOException {

    // connect to server
    if (!connected) {
      synchronized (this) {
        // Checked again under the lock so concurrent callers open only one tunnel.
        if (!connected) connect();
      }
    }

    // write request
    writeRequest(request, cseq);
  }

  /**
   * Write request to socket.
   *
   * @param	request		Stream for requests
   * @param	cseq		The low 16 bits transaction id for the request
   */
  private final void writeRequest(RtspRequest request, int cseq)
          throws IOException {

    // serialize streaming writes
    synchronized (postOutput) {

      // write request
      request.writeTunnelled(postOutput, cseq);
    }
  }


	/**
	 * Create binary data channels.
	 */
	public final void sendInterleaved(NetworkEndpoint[] endpoints, int firstChannel, int lastChannel)
		throws IOException {

		// configure channels
		Integer   key;

		key = new Integer(firstChannel);
		// endpoints must hold at least two entries, which the reader casts to QueueChannel. Equal
		// channel numbers keep only the second.
		channels.put(key, endpoints[0]);

		// configure channels
		key = new Integer(lastChannel);
		channels.put(key, endpoints[1]);
	}


	/**
	 * Terminate the tunnel, which must be reopened.
	 */
	public final boolean needsReset()
		throws IOException {
		// Unlike the direct socket, the tunnel is torn down here. The next sendRequest opens new
		// GET and POST connections.
		flush();
		return true;
	}
}
