package app.core;

import java.io.IOException;

/**
 * Byte transport for request and response frames. Read and close may throw; write does not.
 */
public interface Channel {
    void write(byte[] data);
    byte[] read() throws IOException;
    void close() throws IOException;
}
