package app.core;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Filesystem-namespace Unix socket. A frame is a 24-byte little-endian header followed by
 * dataLength bytes.
 */
public class LocalSocketChannel implements Channel {
    private static final int READ_CHUNK_SIZE = 8192;
    private ChannelListener listener;
    private LocalSocket socket = new LocalSocket();
    public LocalSocketChannel(ChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() throws IOException {
        // After close, socket and listener are null, so the channel cannot be used again.
        socket.shutdownInput();
        socket.shutdownOutput();
        socket.close();
        socket = null;
        listener = null;
    }

    public void connect(String address) throws IOException {
        socket.connect(new LocalSocketAddress(address,
                LocalSocketAddress.Namespace.FILESYSTEM));
    }

    @Override
    public void write(byte[] request) {
        try {
            OutputStream s = socket.getOutputStream();
            s.write(request);
            s.flush();
        } catch (IOException e) {
            // The failure is reported to the listener and then swallowed; the caller gets no
            // error.
            if (listener != null)
                listener.onClosed(this);
            e.printStackTrace();
        }
    }

    @Override
    public byte[] read() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            InputStream stream = socket.getInputStream();

            byte[] header = new byte[HeaderParser.SIZE];
            // A single read. A short header or end of stream returns an empty array rather than
            // throwing.
            int n = stream.read(header);
            if (n != header.length) return output.toByteArray();

            ByteBuffer buffer = ByteBuffer.wrap(header);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            Messages.Header h = new Messages.Header();
            // For a header version other than 1, dataLength stays 0 and only the header is
            // returned.
            HeaderParser.parse(h, buffer);
            // The header bytes are kept, so the result is the whole frame.
            output.write(header, 0, n);

            if (h.dataLength < 0)
                throw new IOException("Invalid data length: " + h.dataLength);

            int rc = 0;
            // The buffer is capped at 8192 bytes; for example, a dataLength of 20000 is read in
            // chunks of at most 8192.
            byte[] data = new byte[Math.min(h.dataLength, READ_CHUNK_SIZE)];
            while (rc < h.dataLength) {
                n = stream.read(data, 0, Math.min(data.length, h.dataLength - rc));
                // End of stream before dataLength bytes returns a truncated frame without error.
                if (n == -1) break;
                rc += n;
                output.write(data, 0, n);
            }
        } catch (IOException e) {
            if (listener != null)
                listener.onClosed(this);
            throw e;
        }
        return output.toByteArray();
    }
}
