/*
 * Acts as an in-memory endpoint: deliver and enqueue append byte arrays, which receive removes in
 * FIFO order, blocking while the queue is empty. send discards its data. After close the queue is
 * cleared and receive returns null.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class QueueChannel extends NetworkEndpoint
{
	private volatile boolean closed;
	private final Vector queue = new Vector();
	
	public QueueChannel (int localPort, int maxPacketSize) {
		super(localPort, maxPacketSize);
	}

	public final void close() throws IOException {
		shutdown();
	}

	private final synchronized void shutdown()
	{
		closed = true;

		queue.removeAllElements();

		notifyAll();
	}

	private final synchronized byte[] take()
	{
		byte[] remove = null;

		// Waits in 199 ms slices so that a close is noticed even if no notify arrives.
		while (!closed && queue.isEmpty())
			try {
				wait(199);
			} catch (InterruptedException ignored) { }

		if (!closed) {
			remove = (byte[])queue.elementAt(0);
			queue.removeElementAt(0);
		}

		return remove;
	}

	public final synchronized void enqueue(byte[] data)
	{
		if (!closed && data != null)
			queue.addElement(data);

		notifyAll();
	}

	public final void deliver(byte[] data)
	{
		enqueue(data);
	}

	public final byte[] receive()
		throws IOException
	{
		if (closed)
			return null;

		return take();
	}

	public final void send(byte[] data, int offset, int length) {
	}
}
