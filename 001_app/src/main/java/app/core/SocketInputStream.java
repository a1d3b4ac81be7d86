/*
 * Gives blocking-style reads over a non-blocking SocketChannel. Each read first waits on a private
 * Selector registered for OP_READ, then takes what the channel has. close shuts only that
 * selector, so the channel itself must be closed by its owner.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketInputStream extends InputStream {

    private final SocketChannel channel;
    private final Selector selector;

    public SocketInputStream(final SocketChannel channel) throws IOException {
        if (channel == null) {
            throw new NullPointerException();
        }
        this.channel = channel;
        selector = Selector.open();
        this.channel.register(selector, SelectionKey.OP_READ);
    }


    @Override
    public synchronized void close() throws IOException {
        selector.close();
    }

    @Override
    public synchronized int read() throws IOException {
        // Returns the single byte as 0 to 255, or -1 when the channel reports end of stream.
        final byte buffer[] = new byte[1];
        if (read(buffer, 0, 1) != -1)
            return buffer[0] & 0xFF;

        return -1;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int byteCount) throws IOException {
        // select waits until the channel is readable; the read may return fewer bytes than asked,
        // and -1 at end of stream.
        selector.select();
        return channel.read(ByteBuffer.wrap(buffer, offset, byteCount));
    }
}
