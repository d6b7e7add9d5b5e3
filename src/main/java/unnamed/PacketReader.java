package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import netscape.security.PrivilegeManager;

/**
 * Receives packets from a NetworkEndpoint on its own thread and hands each one to onPacket. It
 * also sends RTCP packets over the same endpoint. open must be called before start.
 */
public abstract class PacketReader implements Runnable {


	/**
	 * Access to the network input channel.
	 */
	private              NetworkEndpoint  channel;

	/**
	 * Notification of imminent thread death.
	 */
	private volatile     boolean          stopping;

	/**
	 * The thread of execution.
	 */
	private              Thread           thread;

	/** local port */
	private final int    localPort;

	/** local address */
	private final String localAddress;


	/**
	 * Build asynchronous packet reader.
	 *
	 */
	public PacketReader(int localPort, String localAddress) {

		// save parameters
		this.localPort    = localPort;
		this.localAddress = localAddress;
	}


	/**
	 * Close transport and prepare for reconnection.
	 */
	private final void closeChannel() {
		// channel is cleared only if channel.close() returns normally; on IOException it stays set.
		try {
			if (channel != null) {
				channel.close();
				channel = null;
			}
		}

		// no transport, ignore
		catch (IOException e) {}
	}


	/**
	 * Dispatch packet to subclass.
	 */
	public abstract void onPacket(byte[] b, int n);


	/**
	 * Receive packets asynchronously.
	 */
	public final void run() {

		// enable network privileges
		if (Environment.isNetscapeVM()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalAccept");
				PrivilegeManager.enablePrivilege("UniversalConnect");
				PrivilegeManager.enablePrivilege("UniversalListen");
			} catch (Throwable t) {}
		}
		try {
			// Ends when stopping is set, the channel is gone, or receive throws. Exceptions are
			// swallowed, and the finally block releases the channel.
			while (!stopping && channel != null) {

				// receive next packet
				byte[] packet = channel.receive();

				// dispatch packet to subclass
				if (!stopping) {
					// A packet received after stop is dropped.
					onPacket(packet, packet.length);
				}
			}
		}

		// ignore
		catch (Exception e) {
		}

		// close transport
		finally {
			closeChannel();
			thread = null;
		}
	}


	/**
	 * Send packets as one buffer over the channel.
	 */
	public final synchronized boolean sendPackets(RtcpPacket[] packets) {
		try {
			NetworkEndpoint local = channel;

			// send only to a known remote address
			if (local != null && local.hasRemoteAddress()) {
				// With no channel or no remote address, nothing is sent and true is still
				// returned. false means only that a send failed.
				int size = 0;

				// calculate total length
				byte[][] data = new byte[packets.length][];
				for (int i = 0; i < packets.length; i++) {
					data[i] = packets[i].toBytes();
					size += data[i].length;
				}

				// concatenate data
				int p = 0;
				// All packets go out in one send as a compound buffer, so 32 and 20 bytes give one
				// 52-byte buffer. An empty array sends a zero-length buffer.
				byte[] buffer = new byte[size];
				for (int i = 0; i < packets.length; i++) {
					System.arraycopy(data[i], 0, buffer, p, data[i].length);
					p += data[i].length;
				}

				// send buffer
				local.send(buffer, 0, buffer.length);
			}
		}

		// send failed
		catch (IOException e) {
			return false;
		}

		// sent or nothing to send
		return true;
	}


	/**
	 * Set channel and its remote endpoint.
	 */
	public final void open(NetworkEndpoint channel, InetAddress address, int port)
		throws SocketException {

		// save channel, set remote endpoint
		this. channel  = channel;
		// The channel is stored before setRemote, so it is kept even if that call throws.
		channel.setRemote(address, port);
	}



	/**
	 * Begin asynchronous packet reception.
	 */
	public void start() {

		// start thread
		stopping = false;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Stop receiving packets.
	 */
	public void stop() {

		// set stopping flag, close channel
		stopping = true;
		closeChannel();

		// join thread
		Thread thread = this.thread;
		if (thread != null) {
			// Waits in 49 ms slices, ignoring interrupts, until run has returned.
			while (thread.isAlive()) {
				try {
					thread.join(49);
				}
				catch (InterruptedException e) {
				}
			}
			thread  =  null;
		}
	}


}
