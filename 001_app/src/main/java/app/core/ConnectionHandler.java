/*
 * Serves one accepted client socket. run reads requests from it in a loop and lets the shared
 * ProxyServer config handle a request first; otherwise it sends the request to a local-file reader
 * or to an upstream connection. Upstream traffic goes through Tunnel.relay for CONNECT requests
 * and through RequestHandler3.proxyTunnel for every other method, both given StreamPair wrappers
 * around non-blocking channels. Fixed text written to the client is rebuilt at run time from the
 * stringData delta table by decodeString. Client streams are closed when run ends and upstream
 * streams after each request, all through IoUtils2.closeQuietly.
 */
package app.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;
import com.dorrarex.components.webfilter.Request;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

class ConnectionHandler implements Runnable {

    /**
     * Delta table read by decodeString: each entry minus 3 is the step from one output byte to the
     * next, and callers choose a string through the key values that set its start index, length
     * and first byte.
     */
    private final static byte[] stringData = new byte[]
            { 42, 110, -49, -50, 15, 3, -1, -30, 5, 0, 6, -14, 23, -1, 7, -17, 49, 36, 8, -81, 73, 12, 9, -4, -7, -87, 60, 47, 2, 9, -12, 12, 9, -68, 42, 40, -6, -8, -40,
                    -23, 87, -12, 22, -1, -66, 60, 15, -4, 2, -46, -24, 39, 32, 22, -12, -40, -23, 58, 17, 2, -53, -9, 22, 0, -13, 49, 36, 10, -83, 21, 1, 4, 3, -14, 20, 4, 11, -4,
                    8, 5, -5, 1, -13, 42, 9, 10, -71, 60, 47, 2, 3, -6, 1, 20, -8, 9, 2, -49, -23, 70, 12, 6, 7, -11, -88, 3, 45, -1, 7, -17, 49, 36, 8, -81, 73, 12, 9, -4, -7, 15,
                    3, -1, -30, 5, 0, 6, -14, 21, 1, 3, -13, 50, -1, -62, 60, 47, 2, 9, -12, 12, 9, -68, 42, 40, -6, -8, -40, -23, 8, 81, -53, -24, 39, 32, 22, -12, -40, -23, 58,
                    17, 2, -53, -9, 22, 0, -13, 49, 36, 10, -83, 21, 1, 4, 3, -14, 20, 4, 11, -4, 8, 5, -5, 1, -13, 42, 9, 10, -71, 60, 47, 2, 3, -6, 1, 20, -8, 9, 2, -49, -23,
                    70, 12, 6, 7, -11, -88, 3 };
    private static int salt = 97;

    /**
     * Read once from config at construction; when it is non-null, every Request is built with its
     * second argument true. connectTo reads config.getAddress() again rather than this field.
     */
    private final InetSocketAddress fixedAddress;
    private final ProxyServer config;
    private final ExecutorService executor;
    private final SocketChannel clientChannel;

    ConnectionHandler(final SocketChannel channel, final ProxyServer config, final ExecutorService executor) {
        this.clientChannel = channel;
        this.config = config;
        this.executor = executor;
        this.fixedAddress = this.config.getAddress();
    }

    /**
     * A new upstream channel is opened for each request and closed in the finally block, so
     * keep-alive applies only to the client connection.
     */
    private void handleRequest(final Request request, final StreamPair connection) throws IOException {
        SocketChannel serverChannel = null;
        SocketInputStream serverInput = null;
        SocketOutputStream serverOutput = null;
        try {
            serverChannel = connectTo(request);
            serverInput = new SocketInputStream(serverChannel);
            serverOutput = new SocketOutputStream(serverChannel);
            // CONNECT gets a two-way relay that uses the executor; other methods are forwarded and
            // one response is copied back by RequestHandler3.
            if (request.getMethod() == Request.Method.CONNECT) {
                Tunnel.relay(request, connection, new StreamPair(serverInput, serverOutput), executor);
            } else {
                RequestHandler3.proxyTunnel(request, connection, new StreamPair(serverInput, serverOutput));
            }
        } catch (ConnectionClosedException e) {
            // A closed connection ends this request without a reply; the finally block still
            // closes the upstream streams.
            return;
        } catch (UnknownHostException e) {
            // A host that cannot be resolved gets a fixed reply decoded from stringData instead of
            // an exception, so run goes on to the next request if the client asked for keep-alive.
            final OutputStream os = connection.getOutput();
            final byte messageKey = stringData[70];
            final String message = decodeString(messageKey, messageKey, stringData[9]);
            final String content = message.intern();
            os.write(content.getBytes(Charset.defaultCharset()));
            return;
        } catch (IOException e) {
            // Other I/O errors go up to run, which ends the whole client session.
            throw e;
        } catch (Throwable e) {
        } finally {
            // Output is closed before input and channel, each quietly, so one failed close does
            // not skip the others.
            IoUtils2.closeQuietly(serverOutput);
            IoUtils2.closeQuietly((Closeable) serverInput);
            IoUtils2.closeQuietly(serverChannel);
        }
    }

    // Decodes an obfuscated string stored as running deltas in stringData.
    private static String decodeString(int offsetKey, int lengthKey, int seed) {
        // Output length is lengthKey*27+89, the table start is 119-offsetKey*115 and the first
        // byte is seed*4+72; for example offsetKey 1 and lengthKey 0 give 89 bytes read from index
        // 4 onward.
        int size = lengthKey * 27 + 89;
        int index = 119 - offsetKey * 115;
        int written = -1;
        int current = seed * 4 + 72;
        byte[] data = stringData;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            current = last + index++ - 3;
        }
        // Each pass stores the current byte and stops once the last slot is filled; otherwise it
        // adds the next delta minus 3, so a string of size bytes uses size-1 table entries.
        while (true) {
            written++;
            result[written] = (byte) current;
            if (written == last) {
                // With a high byte of 0, this String constructor maps each byte to the char with
                // the same code from 0 to 255.
                return new String(result, 0);
            }
            byte delta = data[index];
            index++;
            current = current + delta - 3;
        }
    }

    /**
     * When the config has a fixed address, every request connects there; otherwise the request's
     * host is resolved, which throws UnknownHostException for names that cannot be found.
     */
    private SocketChannel connectTo(final Request request) throws IOException {
        final ServerUrl destination = request.getUrl();
        InetSocketAddress place = config.getAddress();
        if (place == null) {
            final InetAddress address = InetAddress.getByName(destination.getHost());
            place = new InetSocketAddress(address, destination.getPort());
        }

        // SocketChannel.open(address) connects in blocking mode; only after that is the channel
        // switched to non-blocking for the selector-based streams.
        final SocketChannel channel = SocketChannel.open(place);
        channel.configureBlocking(false);
        channel.socket().setKeepAlive(true);
        channel.socket().setTcpNoDelay(true);
        return channel;
    }

    private void dispatch(final Request request, final StreamPair navigation) throws IOException {
        final ServerUrl url = request.getUrl();
        // Protocol type 5 is served from a local file instead of the network.
        if (url.getProtocolType() == 5) {
            serveFile(url, navigation.getOutput());
        } else {
            handleRequest(request, navigation);
        }
    }

    /**
     * The file path comes from the URL fragment; a path that does not exist writes nothing to the
     * client.
     */
    private void serveFile(final ServerUrl url, final OutputStream os) throws IOException {
        final String uri = url.getFragment();
        final File file = new File(uri);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                final String contentType = URLConnection.guessContentTypeFromStream(fis);
                if (contentType != null) {
                    final byte templateKey = stringData[9];
                    final String template = decodeString(templateKey, templateKey, templateKey);
                    final String content = template.intern();
                    os.write(String.format(content, contentType).getBytes(Charset.defaultCharset()));
                }
                // The file body is copied after the optional header, which is built from a decoded
                // format string and the guessed content type.
                IoUtils2.copy(fis, os);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
            } finally {
                if (fis != null)
                    fis.close();
            }
        }
    }

    @Override
    public void run() {
        SocketInputStream clientInput = null;
        SocketOutputStream clientOutput = null;
        try {
            // Non-blocking mode is needed because the SocketInputStream and SocketOutputStream
            // wrappers wait on selectors registered with this channel.
            clientChannel.configureBlocking(false);
            clientChannel.socket().setKeepAlive(true);
            clientInput = new SocketInputStream(clientChannel);
            clientOutput = new SocketOutputStream(clientChannel);
            Request request = null;
            do {
                // Each pass parses the next request from the same input stream; the loop goes on
                // only while that request asks for keep-alive.
                request = new Request(clientInput, fixedAddress != null);
                // A result of 1 from config.serve stops the loop and ends the session without
                // dispatching this request.
                if (config.serve(request, clientOutput) == 1) {
                    break;
                }
                dispatch(request, new StreamPair(clientInput, clientOutput));
            } while (request.isKeepAlive());
        } catch (ConnectionClosedException e) {
        } catch (Exception e) {
        } finally {
            // The client streams and then the channel are closed quietly, whether the loop ended
            // normally or with any caught exception.
            IoUtils2.closeQuietly((Closeable) clientInput);
            IoUtils2.closeQuietly(clientOutput);
            IoUtils2.closeQuietly(clientChannel);
        }
    }
}
