/*
 * Listens on the local port and accepts a single TCP connection on a background thread, then
 * exchanges messages that each start with a 2-byte big-endian length. Until that connection is set
 * up, receive returns null and send does nothing. The accept thread closes the server socket once
 * it stops waiting, so no second client is taken.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class TcpServerChannel extends NetworkEndpoint implements Runnable
{
	private ServerSocket serverSocket;
	private boolean running;
	private Socket socket;
	private InputStream inputStream; private OutputStream outputStream;
	private byte[] readHeader = new byte[2]; private byte[] writeHeader = new byte[2];

	public TcpServerChannel(int localPort, int maxPacketSize)
		throws BindException, IOException
	{
		super(localPort, maxPacketSize);

		serverSocket = new ServerSocket(getLocalPort());

		Thread t = new Thread(this);
		t.start();
	}

	public final void close()
		throws IOException
	{
		// While the server socket is still open, this only stops the accept loop and leaves any
		// connected socket open.
		if (serverSocket != null)
		{
			stopAccepting();
			return;
		}
		else if (socket == null)
			return;

		inputStream.close();
		inputStream = null;

		outputStream.close();
		outputStream = null;

		socket.close();
		socket = null;
	}

	public final byte[] receive()
		throws IOException
	{
		if (inputStream == null)
			return null;

		int headerBytes = inputStream.read(readHeader, 0, 2);

		// A read may return just one byte, so a second read completes the header. Any other count,
		// including -1 at end of stream, gives null.
		if (headerBytes == 1)
			headerBytes += inputStream.read(readHeader, 1, 1);

		if (headerBytes != 2)
			return null;

		int headerRead = readHeader[0] & 0xFF;
		int headerWritten = 8;
		// For example, header bytes 0x01 0x2C give a 300-byte message.
		int messageSize = headerRead << headerWritten | (readHeader[1] & 0xFF);
		byte[] inputBuffer = new byte[messageSize];

		int bytesRead;

		for (int remaining = messageSize; remaining > 0; remaining -= bytesRead)
		{
			if (inputStream == null)
				return null;

			bytesRead = inputStream.read(inputBuffer, inputBuffer.length - remaining, remaining);

			if (bytesRead != -1)
				continue;

			return null;
		}

		return inputBuffer;
	}

	public final void run()
	{
		running = true;

		try
		{
			// The 1-second accept timeout lets the loop re-check running.
			serverSocket.setSoTimeout(1000);
		}
		catch (SocketException ignored) { }

		while (running && socket == null)
		{
			try
			{
				socket = serverSocket.accept();
			}
			catch (InterruptedIOException ignored) { }
			catch (IOException ignored) { }
		}

		try
		{
			serverSocket.close();
			serverSocket = null;
		}
		catch (IOException ignored) { }

		if (socket == null)
			return;

		try
		{
			// If stopAccepting ran during accept, the new connection is dropped.
			if (!running)
			{
				socket.close();
				socket = null;
			}
			else
			{
				setRemote(socket.getInetAddress(), socket.getPort());

				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			}
		}
		catch (IOException ignored) { }
	}

	public final void send(byte[] data, int offset, int length)
		throws IOException
	{
		if (outputStream == null)
			return;

		// This matches receive: a length of 300 is written as 0x01 0x2C.
		writeHeader[0] = (byte)(length >>> 8 & 0xFF);
		writeHeader[1] = (byte)(length & 0xFF);

		outputStream.write(writeHeader, 0, 2);
		outputStream.write(data, offset, length);
	}

	public final void stopAccepting()
	{
		running = false;
	}
}
