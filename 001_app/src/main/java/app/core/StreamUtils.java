package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for Stream manipulation
 * 
 */
public final class StreamUtils
{

    /**
     * Copy all bytes from an {@link InputStream} to an {@link OutputStream}
     * and close streams if closeStreams is true.
     * 
     * @param input
     *            Source of the data
     * @param output
     *            Destination of the data
     * @return Total number of bytes copied
     * @throws IOException
     */
    public static long copy(final InputStream input, final OutputStream output, final boolean closeStreams) throws IOException
    {
        // Uses a default buffer of 1024 bytes.
        return copy(input, output, closeStreams, 1024);
    }

    /**
     * Streams are closed only when closeStreams is true, and then even if reading or writing
     * throws. Otherwise the caller keeps ownership of both.
     */
    public static long copy(final InputStream input, final OutputStream output, final boolean closeStreams, final int bufferSize) throws IOException
    {
        final byte[] buf = new byte[bufferSize];

        long total = 0;
        try
        {
            int len = 0;
            // read returns -1 only at end of stream; shorter reads just add their length.
            while ((len = input.read(buf, 0, buf.length)) != -1)
            {
                total += len;
                output.write(buf, 0, len);
            }
        }
        finally
        {
            if (closeStreams)
            {
                closeQuietly(input);
                closeQuietly(output);
            }
        }

        return total;
    }

    /**
     * Accepts null. A failing close is swallowed so it cannot replace an exception already leaving
     * copy.
     */
    public static void closeQuietly(final Closeable closeable)
    {
        if (closeable != null)
            try
            {
                closeable.close();
            }
            catch (final IOException e)
            {
                // Ignored
            }
    }

    public static byte[] readBytes(final InputStream is) throws IOException{
    	// This overload always closes the input stream.
    	return readBytes(is, true);
    }
    
    public static byte[] readBytes(final InputStream is, final boolean closeStreams) throws IOException{
    	final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	copy(is, baos, closeStreams);
    	return baos.toByteArray();
    }
}
