/*
 * Abstract transport endpoint that holds the local port, a maximum size and a remote address and
 * port, and leaves close, receive and send to subclasses. create chooses the subclass by type
 * code. The remote side is set either with setRemote, which refuses to change to a different
 * address, or with setRemotePort, which only fills an unset port.
 */
package unnamed;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.SocketException;

public abstract class NetworkEndpoint
{

    private InetAddress remoteAddress;
    /**
     * -1 marks the port as not yet known; both setters test for it.
     */
    private int remotePort = -1;
    private int maxSize;
    private int localPort;

    public NetworkEndpoint(int i, int j)
    {
        localPort = i;
        maxSize = j;
    }

    public abstract void close()
        throws IOException;

    public static NetworkEndpoint create(int i, int j, int k)
        throws BindException, IOException
    {
        // Type 0 gives UdpChannel and type 1 gives TcpServerChannel, each built from the local
        // port and size; any other code returns null.
        switch(i)
        {
        case 0: // '\0'
            return new UdpChannel(j, k);

        case 1: // '\001'
            return new TcpServerChannel(j, k);
        }
        return null;
    }

    public final void setRemotePort(int i)
    {
        // A port that is already known is left untouched here; only setRemote can replace it.
        if(remotePort == -1)
            remotePort = i;
    }

    public abstract byte[] receive()
        throws IOException;

    public abstract void send(byte buf[], int i, int j)
        throws IOException;

    public final void setRemote(InetAddress inetaddress, int i)
        throws SocketException
    {
        // Changing to a different address throws, while a different port is only reported on the
        // console and then overwritten.
        if(remoteAddress != null && !remoteAddress.equals(inetaddress))
            throw new SocketException((new StringBuffer()).append("Remote address ").append(inetaddress.toString()).append(" already set to another host ").append(remoteAddress.toString()).toString());
        if(remotePort != -1 && remotePort != i)
            System.out.println((new StringBuffer()).append("Remote port ").append(i).append(" already set to another number ").append(remotePort).toString());
        remoteAddress = inetaddress;
        remotePort = i;
    }

    public final InetAddress getRemoteAddress()
    {
        return remoteAddress;
    }

    public final int getLocalPort()
    {
        return localPort;
    }

    public final int getMaxSize()
    {
        return maxSize;
    }

    public final int getMaxPacketSize()
    {
        return getMaxSize();
    }

    public final int getRemotePort()
    {
        return remotePort;
    }

    public final boolean hasRemoteAddress()
    {
        return remoteAddress != null;
    }
}
