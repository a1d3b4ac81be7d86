/*
 * Apache HttpClient socket factory that hands out ProtocolFilteringSocket wrappers around sockets
 * made by the library's default SSL socket factory. Both the plain and the layered createSocket
 * wrap their result the same way the other factory in this package does, and a hostname verifier
 * is set on this instance and on the delegate together.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public final class HttpSslSocketFactory extends SSLSocketFactory
{
    private final SSLSocketFactory delegate;

    public HttpSslSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // A null KeyStore makes the Apache base class build its SSL context from the platform's
        // default trust store.
        super((KeyStore) null);
        this.delegate = getSocketFactory();
    }

    private static Socket wrapSocket(final Socket socket)
    {
        return (socket instanceof SSLSocket) && (!(socket instanceof ProtocolFilteringSocket)) ? new ProtocolFilteringSocket((SSLSocket)socket) : socket;
    }

    public Socket createSocket() throws IOException
    {
        return wrapSocket(this.delegate.createSocket());
    }

    public Socket createSocket(final Socket originalSocket, final String host, final int port, final boolean autoClose)
        throws IOException
    {
        return wrapSocket(delegate.createSocket(originalSocket, host, port, autoClose));
    }

    public void setHostnameVerifier(final X509HostnameVerifier hostnameVerifier)
    {
        super.setHostnameVerifier(hostnameVerifier);
        // Creating sockets is delegated, so the delegate has to hold the same verifier; otherwise
        // this factory and the sockets it returns would check hostnames in different ways.
        this.delegate.setHostnameVerifier(hostnameVerifier);
    }
}
