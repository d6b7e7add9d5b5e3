package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Hands responses and IOExceptions from a reader thread to callers in arrival order. Once closed,
 * additions are dropped and every wait fails.
 */
public class ResponseQueue {


	/** Closed queue */
	private              boolean   closed;

	/** Queue of responses */
	private final        Vector    queue = new Vector();

	/** Maximum wait time, in milliseconds */
	private final        long      timeoutMillis;


	/**
	 * Initialize response queue with default 30 seconds timeout.
	 */
	public ResponseQueue() {
		this(30000);
	}

	/**
	 * Initialize response queue with timeout period.
	 */
	public ResponseQueue(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}


	/**
	 * Absolutely prohibit new entries.
	 */
	public final synchronized void close() {
		closed = true;
		// Pending entries are discarded, not delivered.
		queue.removeAllElements();
		notifyAll();
	}


	/**
	 * Get next response, waiting with default timeout.
	 */
	public final synchronized RtspResponse nextResponse()
		throws IOException {
		return awaitResponse(timeoutMillis);
	}

	/**
	 * Get next response, waiting for timeout.
	 */
	public final synchronized RtspResponse awaitResponse(long timeoutMillis)
		throws IOException {

		// derive synchronized variables
		Object       response = null;
		// Waits in slices of at most 199 ms and at least 199 / 22 = 9 ms. A negative timeout waits
		// without limit.
		long         C_SO_TIMEOUT = 199;
		long         MIN_TIMEOUT =  C_SO_TIMEOUT / 22;
		long         waitTime;

		// protect against closings
		if (closed) throw new IOException("RTSP reader closed");

		// wait for response or shutdown
		while (!closed && queue.isEmpty()) {

			// interruptible sleep
			waitTime = timeoutMillis < 0 ? C_SO_TIMEOUT : Math.max(Math.min(timeoutMillis, C_SO_TIMEOUT), MIN_TIMEOUT);
			try {
				wait(waitTime);
			}

			// ignore
			catch (InterruptedException e) {
			}

			// update timeout
			if (timeoutMillis >= 0) {
				// Each wake-up is charged a full slice even if notified early. A 30000 ms timeout
				// ends after 151 waits: 150 of 199 ms, then one of 150 ms.
				timeoutMillis -= waitTime;
				if (timeoutMillis <= 0) throw new IOException("RTSP protocol timeout");
			}
		}

		// get response or error
		if (!closed) {
			response = queue.elementAt(0);
			queue.removeElementAt(0);
			// Queued errors are rethrown in the caller's thread.
			if (response instanceof IOException) throw (IOException)response;
		}

		// no response
		if (response == null) throw new IOException("RTSP reader closed");

		// return response
		return (RtspResponse)response;
	}


	/**
	 * Post error condition.
	 */
	public final synchronized void addError(IOException error) {
		if (!closed) queue.addElement(error);
		notifyAll();
	}

	/**
	 * Add response to queue.
	 */
	public final synchronized void addResponse(RtspResponse response) {
		if (!closed) queue.addElement(response);
		notifyAll();
	}


}
