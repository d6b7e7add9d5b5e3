/*
 * Wraps a unicast or multicast datagram socket, receiving into one reused buffer of the maximum
 * packet size and returning a copy of each accepted datagram. In unicast mode only datagrams from
 * the remote address and port are kept. send goes only to that peer, and only once its port is
 * known.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class UdpChannel extends NetworkEndpoint
{
	private DatagramSocket socket;
	private byte[] buffer;
	private DatagramPacket packet;
	private boolean closed;
	
	private final boolean multicast;
	private final boolean sendEnabled;

	public UdpChannel(int localPort, int maxPacketSize)
		throws BindException, IOException
	{
		super(localPort, maxPacketSize);

		DatagramSocket socket = new DatagramSocket(localPort);

		this.multicast = false;
		this.sendEnabled = true;
		init(socket);
	}

	public UdpChannel(int localPort, int maxPacketSize, InetAddress multicastAddress, boolean sendEnabled)
		throws IOException
	{
		super(localPort, maxPacketSize);

		MulticastSocket socket = new MulticastSocket(localPort);
		socket.joinGroup(multicastAddress);

		this.multicast = true;
		this.sendEnabled = sendEnabled;

		init(socket);
	}

	public final void close()
	{
		this.closed = true;

		if (socket == null)
			return;

		socket.close();
		socket = null;
	}

	private final void init(DatagramSocket socket)
	{
		this.socket = socket;
		buffer = new byte[getMaxPacketSize()];
		packet = new DatagramPacket(buffer, getMaxPacketSize());
		closed = false;

		try
		{
			// The 100 ms timeout lets receive loop back and notice close.
			this.socket.setSoTimeout(100);
		}
		catch (SocketException ignored) { }

		try
		{
			// A buffer smaller than one packet is raised to eight packets, for example 12000 bytes
			// for a 1500-byte maximum; failures are ignored.
			if (this.socket.getReceiveBufferSize() < getMaxPacketSize())
				this.socket.setReceiveBufferSize(getMaxPacketSize() * 8);
		}
		catch (Throwable ignored) { }
	}

	public final byte[] receive()
		throws IOException
	{
		if (socket == null)
			return null;

		int numExceptions = 0;

		while (true)
			if (!closed)
			{
				try
				{
					// This is reset each time because receive shrinks the packet length to the
					// size of the last datagram.
					packet.setLength(getMaxPacketSize());
					socket.receive(packet);
				}
				catch (InterruptedIOException e)
				{
					if (closed)
						return null;
					else
						continue;
				}
				catch (SocketException e)
				{
					if (!closed)
					{
						numExceptions++;

						// Up to three socket errors are skipped; the fourth is rethrown.
						if (numExceptions <= 3)
							continue;

						throw e;
					}
					else
					{
						return null;
					}
				}

				int packetLength = packet.getLength();

				// Empty datagrams are skipped, as is one that fills the whole buffer, since the
				// socket cuts longer datagrams down to that size.
				if (packetLength == 0)
				{
					if (!closed)
						continue;

					break;
				}
				else if (packetLength != getMaxPacketSize())
				{
					if (!this.multicast)
					{
						// The first datagram from the remote address sets the unknown (-1) remote
						// port to its sender's port.
						if (getRemotePort() == -1 && packet.getAddress().equals(getRemoteAddress()))
							setRemotePort(packet.getPort());

						if (packet.getPort() != getRemotePort() || ! packet.getAddress().equals(getRemoteAddress()))
						{
							if (!closed)
								continue;

							return null;
						}
					}

					byte[] packetBuffer = new byte[packetLength];
					System.arraycopy(packet.getData(), 0, packetBuffer, 0, packetLength);

					return packetBuffer;
				}
				else if (!closed)
					continue;

				break;
			}
			else
			{
				break;
			}

		return null;
	}

	public final void send(byte[] data, int offset, int length)
		throws IOException
	{
		if (!this.sendEnabled)
			return;

		if (socket == null)
			return;

		// Nothing is sent until the remote port is known.
		if (getRemotePort() == -1)
			return;

		socket.send(new DatagramPacket(data, offset, length, getRemoteAddress(), getRemotePort()));
	}
}
