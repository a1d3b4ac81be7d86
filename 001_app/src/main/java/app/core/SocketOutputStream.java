/*
 * Gives blocking-style writes over a non-blocking SocketChannel. Each write waits once on a
 * private OP_WRITE Selector and then loops until the whole range is written. A SocketException
 * becomes ConnectionClosedException, which ConnectionHandler catches to end a request or session
 * quietly. close shuts only the selector.
 */
package app.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketOutputStream extends OutputStream {

    private final SocketChannel channel;
    private final Selector selector;

    public SocketOutputStream(final SocketChannel channel) throws IOException {
        if (channel == null) {
            throw new NullPointerException();
        }
        this.channel = channel;
        selector = Selector.open();
        this.channel.register(selector, SelectionKey.OP_WRITE);
    }

    @Override
    public synchronized void close() throws IOException {
        selector.close();
    }

    @Override
    public synchronized void write(int oneByte) throws IOException {
        final byte buffer[] = new byte[1];
        // Keeps the low 8 bits and passes a one-byte array through write(byte[]), which reaches
        // the three-argument write.
        buffer[0] = (byte) (oneByte & 0xFF);
        write(buffer);
    }

    @Override
    public synchronized void write(final byte[] buffer, int offset, final int length) throws IOException {
        // Waits once for the channel to be writable; the loop below then calls write again after
        // partial or zero-byte writes until length bytes are sent.
        selector.select();

        try {
            final ByteBuffer inBuffer = ByteBuffer.wrap(buffer, offset, length);
            int written = 0;
            while (written < length) {
                written += channel.write(inBuffer);
            }
        } catch (SocketException e) {
            throw new ConnectionClosedException();
        }
    }
}
