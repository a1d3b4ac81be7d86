package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * A socket that delegates to another socket
 */
class DelegatingSSLSocket extends SSLSocket {

	/**
	 * Every overridden method forwards to this socket, and the wrapper's own inherited socket
	 * state is never connected or bound. Methods not overridden here run inherited code on the
	 * wrapper instead of on the delegate. The field is protected so subclasses can reach the
	 * wrapped socket, and it is never replaced.
	 */
	protected final SSLSocket delegate;

	DelegatingSSLSocket(SSLSocket delegate) {
		// Not checked for null. With null, every forwarded call throws NullPointerException.
		this.delegate = delegate;
	}

	/**
	 * Adds a new {@link javax.net.ssl.HandshakeCompletedListener} to this socket.
	 *
	 * @param listener the listener
	 * @see javax.net.ssl.HandshakeCompletedListener#handshakeCompleted
	 */
	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
		// The delegate raises the events, so HandshakeCompletedEvent.getSocket() returns the
		// delegate, not this wrapper.
		delegate.addHandshakeCompletedListener(listener);
	}

	/**
	 * Binds this socket to a local address and port.
	 *
	 * @param localAddr the local address to bind.
	 * @throws IOException if binding causes an error
	 */
	@Override
	public void bind(SocketAddress localAddr) throws IOException {
		delegate.bind(localAddr);
	}

	/**
	 * Closes this socket.
	 *
	 * @throws IOException if closing this socket causes an error.
	 */
	@Override
	public synchronized void close() throws IOException {
		// synchronized locks the wrapper, not the delegate, so it does not exclude callers that
		// use the delegate directly. The same holds for the other synchronized methods here.
		delegate.close();
	}

	/**
	 * Connects this socket to a remote host.
	 */
	@Override
	public void connect(SocketAddress remoteAddr) throws IOException {
		// Connecting happens on the delegate, and isConnected and the address getters below report
		// its state.
		delegate.connect(remoteAddr);
	}

	/**
	 * Connects this socket to a remote host with the given connect timeout.
	 */
	@Override
	public void connect(SocketAddress remoteAddr, int timeout) throws IOException {
		delegate.connect(remoteAddr, timeout);
	}

	@Override
	public boolean equals(Object obj) {
		// Paired with hashCode below. Both forward, so they stay consistent with each other and
		// must be changed together.
		return delegate.equals(obj);
	}

	/**
	 * Returns the channel associated with this socket.
	 *
	 * @return the channel associated with this socket.
	 */
	@Override
	public SocketChannel getChannel() {
		return delegate.getChannel();
	}

	/**
	 * Returns whether new SSL sessions may be established by this socket.
	 *
	 * @return true if new SSL sessions may be established by this socket.
	 */
	@Override
	public boolean getEnableSessionCreation() {
		return delegate.getEnableSessionCreation();
	}

	/**
	 * Returns the list of cipher suites which are currently enabled for use
	 * on this connection.
	 *
	 * @return an array of cipher suite names.
	 */
	@Override
	public String[] getEnabledCipherSuites() {
		return delegate.getEnabledCipherSuites();
	}

	/**
	 * Returns the names of the protocols which are currently enabled for
	 * use on this connection.
	 *
	 * @return an array of protocol names.
	 */
	@Override
	public String[] getEnabledProtocols() {
		return delegate.getEnabledProtocols();
	}
	/**
	 * Returns the remote IP address to which this socket is connected, or
	 * null if the socket is not connected.
	 */
	@Override
	public InetAddress getInetAddress() {
		return delegate.getInetAddress();
	}

	/**
	 * Returns an input stream for this socket.
	 *
	 * @return the input stream.
	 * @throws IOException if an I/O error occurs when creating the input stream.
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		// This is the delegate's stream, so reads pass through its TLS layer and may start the
		// handshake.
		return delegate.getInputStream();
	}

	/**
	 * Tests if keep-alive is turned on for this {@code Socket}.
	 *
	 * @return a {@code boolean} indicating whether or not keep-alive is turned
	 * on for this socket
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 * @see #setKeepAlive(boolean)
	 */
	@Override
	public boolean getKeepAlive() throws SocketException {
		return delegate.getKeepAlive();
	}
	/**
	 * Returns the local address to which this socket is bound, or null if
	 * the socket is not bound.
	 */
	@Override
	public InetAddress getLocalAddress() {
		return delegate.getLocalAddress();
	}

	/**
	 * Returns the local port number to which this socket is bound, or -1 if
	 * the socket is not bound.
	 */
	@Override
	public int getLocalPort() {
		return delegate.getLocalPort();
	}

	/**
	 * Gets the local address and port of this socket as a
	 * {@code SocketAddress}.
	 *
	 * @see #getLocalAddress
	 * @see #getLocalPort
	 * @see #getRemoteSocketAddress
	 * @see SocketAddress
	 */
	@Override
	public SocketAddress getLocalSocketAddress() {
		return delegate.getLocalSocketAddress();
	}

	/**
	 * Returns the value of this socket's {@code needClientAuth} property.
	 *
	 * @see #setNeedClientAuth(boolean)
	 */
	@Override
	public boolean getNeedClientAuth() {
		return delegate.getNeedClientAuth();
	}

	/**
	 * Tests if {@code OOBINLINE} is enabled.
	 *
	 * @see #setOOBInline(boolean)
	 */
	@Override
	public boolean getOOBInline() throws SocketException {
		return delegate.getOOBInline();
	}

	/**
	 * Returns an output stream for this socket.
	 *
	 * @return an output stream for writing bytes to this socket.
	 * @throws IOException if an I/O error occurs when creating the output stream or if
	 *                     the socket is not connected.
	 */
	@Override
	public OutputStream getOutputStream() throws IOException {
		// Writes likewise pass through the delegate's TLS layer and may start the handshake.
		return delegate.getOutputStream();
	}

	/**
	 * Returns the port number to which this socket is connected, or 0 if
	 * it is not connected yet.
	 */
	@Override
	public int getPort() {
		return delegate.getPort();
	}

	/**
	 * Gets the value of the {@code SO_RCVBUF} option for this
	 * {@code Socket}, that is the buffer size used by the platform
	 * for input on this {@code Socket}.
	 *
	 * @return the value of the {@code SO_RCVBUF} option for this
	 * {@code Socket}.
	 * @throws SocketException if there is an error in  the underlying protocol, such as a TCP error.
	 * @see #setReceiveBufferSize
	 */
	@Override
	public synchronized int getReceiveBufferSize() throws SocketException {
		return delegate.getReceiveBufferSize();
	}

	/**
	 * Returns the address and port of the remote endpoint of this socket as a
	 * {@code SocketAddress}.
	 *
	 * @see #getInetAddress()
	 * @see #getPort()
	 * @see #getLocalSocketAddress
	 * @see SocketAddress
	 */
	@Override
	public SocketAddress getRemoteSocketAddress() {
		return delegate.getRemoteSocketAddress();
	}

	/**
	 * Tests if {@code SO_REUSEADDR} is enabled.
	 *
	 * @return a {@code boolean} indicating whether or not {@code SO_REUSEADDR} is enabled.
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 */
	@Override
	public boolean getReuseAddress() throws SocketException {
		return delegate.getReuseAddress();
	}
	/**
	 * Get value of the {@code SO_SNDBUF} option for this {@code Socket},
	 * that is the buffer size used by the platform for  output on this {@code Socket}.
	 *
	 * @return the value of the {@code SO_SNDBUF} option for this {@code Socket}.
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 * @see #setSendBufferSize
	 */
	@Override
	public synchronized int getSendBufferSize() throws SocketException {
		return delegate.getSendBufferSize();
	}

	@Override
	public SSLSession getSession() {
		// On an SSLSocket this may start the handshake on the delegate and block until it
		// finishes.
		return delegate.getSession();
	}

	/**
	 * Retrieve setting for {@code SO_LINGER}.
	 *
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 * @see #setSoLinger
	 */
	@Override
	public int getSoLinger() throws SocketException {
		return delegate.getSoLinger();
	}

	/**
	 * Retrieve setting for {@code SO_TIMEOUT}.
	 *
	 * @return the setting for {@code SO_TIMEOUT}
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 * @see #setSoTimeout
	 */
	@Override
	public synchronized int getSoTimeout() throws SocketException {
		return delegate.getSoTimeout();
	}

	/**
	 * Returns the names of the cipher suites that could be enabled for use
	 * on this connection.
	 *
	 * @return an array of cipher suite names.
	 */
	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * Returns the names of the protocols which could be enabled for use
	 * with this SSL connection.
	 *
	 * @return an array of protocol names.
	 */
	@Override
	public String[] getSupportedProtocols() {
		return delegate.getSupportedProtocols();
	}

	/**
	 * Tests if {@code TCP_NODELAY} is enabled.
	 *
	 * @return a {@code boolean} indicating whether or not {@code TCP_NODELAY} is enabled.
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 * @see #setTcpNoDelay
	 */
	@Override
	public boolean getTcpNoDelay() throws SocketException {
		return delegate.getTcpNoDelay();
	}

	/**
	 *  Gets traffic class or type-of-service in the IP header
	 *  for packets sent from this {@code Socket}.
	 *
	 * @return the traffic class or type-of-service already set
	 * @throws SocketException if there is an error obtaining the traffic class or type-of-service value.
	 */
	@Override
	public int getTrafficClass() throws SocketException {
		return delegate.getTrafficClass();
	}
	/**
	 * Returns {@code true} if the connection is in client mode, {@code false} if in server
	 * mode.
	 */
	@Override
	public boolean getUseClientMode() {
		return delegate.getUseClientMode();
	}

	/**
	 * Returns the value of this socket's {@code wantClientAuth} property.
	 *
	 * @see #setWantClientAuth(boolean)
	 */
	@Override
	public boolean getWantClientAuth() {
		return delegate.getWantClientAuth();
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	/**
	 * Returns the binding state of the socket.
	 *
	 * @return true if the socket was successfully bound to an address
	 */
	@Override
	public boolean isBound() {
		return delegate.isBound();
	}

	/**
	 * Returns the closed state of the socket.
	 *
	 * @return true if the socket has been closed
	 */
	@Override
	public boolean isClosed() {
		// Reflects the delegate, so closing the delegate directly also shows here.
		return delegate.isClosed();
	}

	/**
	 * Returns the connection state of the socket.
	 *
	 * @return true if the socket was successfully connected to a server
	 */
	@Override
	public boolean isConnected() {
		return delegate.isConnected();
	}

	/**
	 * Returns whether the read-half of the socket connection is closed.
	 *
	 * @return true if the input of the socket has been shutdown
	 */
	@Override
	public boolean isInputShutdown() {
		return delegate.isInputShutdown();
	}

	/**
	 * Returns whether the write-half of the socket connection is closed.
	 *
	 * @return true if the output of the socket has been shutdown
	 */
	@Override
	public boolean isOutputShutdown() {
		return delegate.isOutputShutdown();
	}

	@Override
	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
		delegate.removeHandshakeCompletedListener(listener);
	}

	/**
	 * Send one byte of urgent data on the socket.
	 * The byte to be sent is the lowest eight bits of the data parameter.
	 *
	 * @param value The byte of data to send
	 * @throws IOException if there is an error sending the data.
	 */
	@Override
	public void sendUrgentData(int value) throws IOException {
		delegate.sendUrgentData(value);
	}

	/**
	 * Controls whether new SSL sessions may be established by this socket.
	 *
	 * @param flag {@code true} indicates that sessions may be created; this is the default.
	 *             {@code false} indicates that an existing session must be resumed
	 */
	@Override
	public void setEnableSessionCreation(boolean flag) {
		delegate.setEnableSessionCreation(flag);
	}

	/**
	 * Sets the cipher suites enabled for use on this connection.
	 *
	 * @param suites is an array of cipher suite names.
	 */
	@Override
	public void setEnabledCipherSuites(String[] suites) {
		delegate.setEnabledCipherSuites(suites);
	}

	@Override
	public void setEnabledProtocols(String[] protocols) {
		// Applies to handshakes the delegate performs after this call.
		delegate.setEnabledProtocols(protocols);
	}
	/**
	 * Enable/disable SO_KEEPALIVE.
	 *
	 * @param on whether or not to have socket keep alive turned on.
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 * @see #getKeepAlive()
	 */
	@Override
	public void setKeepAlive(boolean on) throws SocketException {
		delegate.setKeepAlive(on);
	}

	/**
	 * Configures the socket to (not)require client authentication. This
	 * option is only useful for sockets in the server mode.
	 *
	 * @param need set to true if client authentication is required,
	 *             or false if no client authentication is desired.
	 */
	@Override
	public void setNeedClientAuth(boolean need) {
		delegate.setNeedClientAuth(need);
	}

	/**
	 * Enable/disable OOBINLINE (receipt of TCP urgent data).
	 *
	 * @param on {@code true} to enable OOBINLINE, {@code false} to disable.
	 * @throws SocketException if there is an error in the underlying protocol, such as a TCP error.
	 */
	@Override
	public void setOOBInline(boolean on) throws SocketException {
		delegate.setOOBInline(on);
	}

	/**
	 * Sets performance preferences for this socket.
	 *
	 * @param connectionTime An {@code int} expressing the relative importance of a short
	 *                       connection time
	 * @param latency        An {@code int} expressing the relative importance of low
	 *                       latency
	 * @param bandwidth      An {@code int} expressing the relative importance of high
	 *                       bandwidth
	 */
	@Override
	public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		// Under the Socket contract this has no effect once the delegate is connected.
		delegate.setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	/**
	 * Sets the value of the {@code SO_RCVBUF} option for this
	 * {@code Socket}, that is the buffer size used by the platform
	 * for input on this {@code Socket}.
	 *
	 * @param size the size to which to set the receive buffer size.
	 * @throws SocketException  if there is an error
	 *                          in the underlying protocol, such as a TCP error.
	 * @see #getReceiveBufferSize
	 */
	@Override
	public synchronized void setReceiveBufferSize(int size) throws SocketException {
		delegate.setReceiveBufferSize(size);
	}

	/**
	 * Enable/disable the {@code SO_REUSEADDR} socket option.
	 *
	 * @param on whether to enable or disable the option
	 * @throws SocketException if an error occurs enabling or disabling the {@code SO_REUSEADDR}
	 *                         socket option, or the socket is closed.
	 * @see #getReuseAddress()
	 */
	@Override
	public void setReuseAddress(boolean on) throws SocketException {
		delegate.setReuseAddress(on);
	}

	/**
	 * Sets the configured SSL parameters on this socket.
	 *
	 * @param params the parameters
	 * @see #getSSLParameters()
	 */
	@Override
	public void setSSLParameters(SSLParameters params) {
		// Only the setter forwards. getSSLParameters is not overridden, so reading parameters back
		// uses the inherited implementation on the wrapper.
		delegate.setSSLParameters(params);
	}

	/**
	 * Sets the value of the {@code SO_SNDBUF} option for this
	 * {@code Socket}, that is the buffer size used by the platform
	 * for output on this {@code Socket}.
	 *
	 * @param size the size to which to set the send buffer size.
	 * @throws SocketException  if there is an error
	 *                          in the underlying protocol, such as a TCP error.
	 * @see #getSendBufferSize
	 */
	@Override
	public synchronized void setSendBufferSize(int size) throws SocketException {
		delegate.setSendBufferSize(size);
	}

	/**
	 * Enable/disable {@code SO_LINGER} with the specified linger time in seconds.
	 *
	 * @param on     whether or not to linger on.
	 * @param linger how long to linger for, if on is true.
	 * @throws SocketException         if there is an error
	 *                                 in the underlying protocol, such as a TCP error.
	 * @see #getSoLinger
	 */
	@Override
	public void setSoLinger(boolean on, int linger) throws SocketException {
		delegate.setSoLinger(on, linger);
	}

	/**
	 * Enable/disable {@code SO_TIMEOUT} with the specified timeout, in
	 * milliseconds.
	 *
	 * @param timeout is the specified timeout, in milliseconds.
	 * @throws SocketException          if there is an error
	 *                                  in the underlying protocol, such as a TCP error.
	 * @see #getSoTimeout()
	 */
	@Override
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		// The timeout applies to blocking reads on the delegate's input stream returned above.
		delegate.setSoTimeout(timeout);
	}

	/**
	 * Enable/disable {@code TCP_NODELAY}.
	 *
	 * @param on {@code true} to enable TCP_NODELAY,
	 *           {@code false} to disable.
	 * @throws SocketException if there is an error
	 *                         in the underlying protocol, such as a TCP error.
	 * @see #getTcpNoDelay()
	 */
	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		delegate.setTcpNoDelay(on);
	}

	/**
	 *  Sets traffic class or type-of-service octet in the IP header
	 *  for packets sent from this {@code Socket}.
	 *
	 * @param tc an {@code int} value for the bitset.
	 * @throws SocketException if there is an error setting the
	 *                         traffic class or type-of-service
	 */
	@Override
	public void setTrafficClass(int tc) throws SocketException {
		delegate.setTrafficClass(tc);
	}

	/**
	 * Configures the socket to use client (or server) mode in its first
	 * handshake.
	 *
	 * @param mode true if the socket should start its first handshake in "client" mode
	 */
	@Override
	public void setUseClientMode(boolean mode) {
		// Must be called before the delegate's first handshake, because SSLSocket rejects a mode
		// change after that.
		delegate.setUseClientMode(mode);
	}

	/**
	 * Configures the socket to request client authentication.
	 *
	 * @param want set to true to request client authentication
	 */
	@Override
	public void setWantClientAuth(boolean want) {
		delegate.setWantClientAuth(want);
	}

	/**
	 * Places the input stream for this socket at "end of stream".
	 *
	 * @throws IOException if an I/O error occurs when shutting down this
	 *                     socket.
	 */
	@Override
	public void shutdownInput() throws IOException {
		delegate.shutdownInput();
	}

	/**
	 * Disables the output stream for this socket.
	 *
	 * @throws IOException if an I/O error occurs when shutting down this
	 *                     socket.
	 */
	@Override
	public void shutdownOutput() throws IOException {
		delegate.shutdownOutput();
	}

	/**
	 * Start handshake.
	 *
	 * @throws IOException if something goes wrong during the handshake.
	 */
	@Override
	public void startHandshake() throws IOException {
		// Runs the handshake on the delegate, and listeners added through this wrapper are
		// notified from there.
		delegate.startHandshake();
	}

	@Override
	public String toString() {
		// Callers and logs see the delegate's description, with no sign of the wrapper.
		return delegate.toString();
	}
}
