/*
 * SSLSocketFactory built on the platform default factory, so every socket it creates gets protocol
 * filtering. Each createSocket overload passes its arguments to the default factory and runs the
 * result through wrapSocket, which wraps an SSLSocket in ProtocolFilteringSocket unless it is
 * already one. Cipher suite queries are answered by the default factory unchanged.
 */
package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class DelegatingSslSocketFactory extends SSLSocketFactory
{
    private final SSLSocketFactory delegate;

    public DelegatingSslSocketFactory()
    {
        this.delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    /**
     * The instanceof check on ProtocolFilteringSocket keeps a socket from being wrapped twice; a
     * socket that is not an SSLSocket is returned as it is.
     */
    private static Socket wrapSocket(final Socket socket)
    {
        return (socket instanceof SSLSocket) && (!(socket instanceof ProtocolFilteringSocket)) ? new ProtocolFilteringSocket((SSLSocket)socket) : socket;
    }

    public Socket createSocket(final String host, final int port) throws IOException
    {
        return wrapSocket(this.delegate.createSocket(host, port));
    }

    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException
    {
        return wrapSocket(this.delegate.createSocket(host, port, localHost, localPort));
    }

    public Socket createSocket(final InetAddress host, final int port)
            throws IOException
    {
        return wrapSocket(this.delegate.createSocket(host, port));
    }

    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException
    {
        return wrapSocket(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Layered form, used to put TLS over an existing socket such as a proxy tunnel; autoClose is
     * passed through, so closing the TLS socket closes originalSocket only when it is true.
     */
    public Socket createSocket(final Socket originalSocket, final String host, final int port, final boolean autoClose)
            throws IOException
    {
        return wrapSocket(this.delegate.createSocket(originalSocket, host, port, autoClose));
    }

    public String[] getDefaultCipherSuites()
    {
        return this.delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites()
    {
        return this.delegate.getSupportedCipherSuites();
    }
}
