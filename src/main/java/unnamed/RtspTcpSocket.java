package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.util.Hashtable;

import netscape.security.PrivilegeManager;

/**
 * RTSP transport over one TCP connection. A reader thread splits the incoming stream into
 * '$'-framed binary data, which goes to registered channels, and text responses, which are queued
 * for readResponse. Requests are written to the same socket.
 */
public class RtspTcpSocket implements RtspTransport, Runnable {


	/** RTSP server hostname */
	private final String                   hostname;

	/** RTSP server port */
	private final int                      port;

	/** TCP socket */
	private              Socket            socket;

	/** TCP socket input stream */
	private              PushbackInputStream input;

	/** TCP socket output stream */
	private              OutputStream      output;

	/** binary data channels, by channel identifier */
	private        final Hashtable         channels = new Hashtable();

	/** Queue for synthesized responses */
	private              ResponseQueue     responses;

	/** Reader thread */
	private              Thread            readerThread;

	/** Terminate thread */
	private volatile     boolean           stopping;

	/** Server is connected */
	private volatile     boolean           connected;

	/**
	 * Initialize RTSP tcp socket connection.
	 */
	public RtspTcpSocket(String hostname, int port) throws IOException {

		// use proxying?
		try {

			// fetch proxy parameters
			String proxyHost = System.getProperty("rtsp.proxyHost");
			String proxyPort = System.getProperty("rtsp.proxyPort");

			// use proxy?
			if (proxyHost != null) {
				// The port is parsed before the host is replaced. An unparsable rtsp.proxyPort
				// therefore leaves both host and port unchanged, and the connection goes direct.
				if (proxyPort != null) port = Integer.parseInt(proxyPort);
				hostname = proxyHost;
			}

		}


		// ignore
		catch (NumberFormatException e) {
		}

		// ignore
		catch (Exception e) {
		}


		// default RTSP port
		if (port < 0) port = 554;

		// save parameters
		this.hostname = hostname;
		this.port     = port;

		// attempt connection
		connect();
	}

	/**
	 * Finalize binary data channels.
	 */
	public final void close() {
		// This only unregisters channels. The connection stays up, and later frames for those
		// channels are read and dropped.
		channels.clear();
	}



	/**
	 * Terminate connection and clean up.
	 */
	public final synchronized void flush() throws IOException {

		// terminate thread
		connected = false;
		// The queue is closed first so a caller blocked in readResponse wakes with "RTSP reader
		// closed". The errors the reader posts while dying are then discarded.
		if (responses != null) responses.close();
		stopping = true;
		if (socket != null) {
			try {
				// Closing the socket unblocks the reader's pending read so the join below can
				// finish.
				socket.close();
			}

			// ignore
			catch (IOException e) {
			}
			socket = null;
		}

		// join thread
		Thread thread = readerThread;
		if (thread != null) {
			// Waits in 49 ms slices, ignoring interrupts, until the reader has exited. The streams
			// are closed only after that.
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
		if (input != null) {
			try {
				input.close();
			}

			// ignore
			catch (IOException e) {
			}
			input = null;
		}
		if (output != null) {
			try {
				output.close();
			}

			// ignore
			catch (IOException e) {
			}
			output = null;
		}

		// discard queue
		responses = null;
	}

	/**
	 * Connect to RTSP server.
	 */
	private final void connect() throws IOException {

		// open socket to server
		socket = openSocket(hostname, port);
		// The pushback wrapper lets the reader return a peeked first byte before a text response
		// is parsed.
		input = new PushbackInputStream(new BufferedInputStream(socket.getInputStream(), 512));
		output = socket.getOutputStream();

		// set socket timeout, create queue
		socket.setSoTimeout(30000);
		responses = new ResponseQueue();

		// start reader thread
		stopping = false;
		readerThread = new Thread(this);
		readerThread.start();
		// Set only after the reader is running. sendRequest tests this flag without the lock and
		// reconnects while it is false.
		connected = true;
	}

	/**
	 * Open TCP socket.
	 *
	 * @param	hostname	Server address
	 * @param	port		Port on server
	 *
	 * @return	Open socket
	 *
	 */
	private final Socket openSocket(String hostname, int port) throws IOException {
		Socket socket = null;
		// open socket
		try {
			socket = new Socket(hostname, port);
			socket.setTcpNoDelay(true);
		} catch (IOException e){
			throw e;
		}
		return socket;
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
		// A reset response has already closed the connection above. Because flush cleared
		// connected, the next sendRequest reconnects.
		if (exception != null) throw exception;

		// return next response
		return response;
	}


	/**
	 * reader thread.
	 */
	public final void run() {


		// handle read errors
		try {

			// enable privilege
			if (Environment.isNetscapeVM()) {
				try {PrivilegeManager.enablePrivilege("TerminalEmulator");} catch (Throwable t) {}
			}

			// discard some levels of indirection
			PushbackInputStream input = this.input;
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
					// The 30 s socket timeout arrives here as an InterruptedIOException. Looping
					// rechecks stopping instead of treating silence as end of stream.
					continue;
				}

				// end of file
				if (b < 0) break;

				// received binary data
				if (b == '$') {

					// fetch channel, length
					int c = input.read();
					int l1 = input.read();
					int l2 = input.read();

					// end of file
					if (c < 0 || l1 < 0 || l2 < 0) break;

					// read payload
					int length = (l1 << 8) + l2;
					// Interleaved frame: '$', a channel byte, then a big-endian 16-bit length. For
					// example, l1 = 0x01 and l2 = 0x2C give 300 bytes; the maximum is 65535.
					// Zero-length frames carry nothing and are skipped.
					if (length > 0) {

						// read payload bytes
						byte[] payload = new byte[length];
						// read may return fewer bytes than asked, so this loops until the whole
						// payload is in. A stream end in mid-frame raises EOFException.
						for (int i = 0; i < length; ) {
							int result = input.read(payload, i, length - i);
							if (result < 0) throw new EOFException();
							i += result;
						}

						// dispatch data to receiver
						channel = (QueueChannel)channels.get(new Integer(c));
						// Frames on unregistered channels are still consumed, which keeps the
						// stream aligned, and then dropped.
						if (channel != null)
							channel.deliver(payload);
					}
				}

				// assume text response, push back
				else {
					// The peeked byte is unread so the response parser sees the complete status
					// line.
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
						// Answered from the reader thread with the CSeq of the bad message.
						// writeRequest locks the output stream, so this cannot interleave with a
						// caller's request.
						writeRequest(new RtspRequest(501), response.getCseq());
						continue;
					}
				}
			}
		}

		// connection error
		catch (IOException e) {
			// Failures reach callers through the queue: an IOException as it is, anything else
			// (such as a failed cast) wrapped as EOFException. In every case an EOFException is
			// queued last, so a waiting caller learns the stream has ended.
			responses.addError(e);
			if (!stopping && false)
				System.out.println(hashCode() + " RtspSocketTcp thread caught " + e);
		}

		// unexpected server response
		catch (Exception e) {
			responses.addError(new EOFException(e.toString()));
			if (!stopping && false)
				System.out.println(hashCode() + " RtspSocketTcp thread caught " + e);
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
				// Checked again under the lock so that two callers which both saw false do not
				// open two connections.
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
		synchronized (output) {

			// write request
			request.writeTo(output, cseq);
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
		// endpoints must hold at least two entries, and the reader casts them to QueueChannel. If
		// both channel numbers are equal, the second endpoint replaces the first.
		channels.put(key, endpoints[0]);

		// configure channels
		key = new Integer(lastChannel);
		channels.put(key, endpoints[1]);
	}


	/**
	 * Direct TCP connection needs no reset.
	 */
	public final boolean needsReset()
		throws IOException {
		// A direct socket survives a reset; only the HTTP tunnel has to be reopened.
		return false;
	}
}
