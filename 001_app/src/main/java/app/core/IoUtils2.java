/*
 * Stream helpers that share per-thread scratch storage: one 8192-byte buffer for copying and one
 * StringBuilder for reading lines. readLine turns each byte straight into a char and trims the
 * surrounding whitespace, while copy and copyLimited move raw bytes and return how many were
 * moved.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class IoUtils2 
{
    private final static ThreadLocal<ByteBuffer> bufferCache = new BufferHolder();
    private final static ThreadLocal<StringBuilder> builderCache = new BuilderHolder();

    public static String readLine(InputStream inputStream) throws IOException
    {
        return readLineUntil(inputStream, 0);
    } 

    public static int copy(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        byte[] array = bufferCache.get().array();
        int readCount = 0;

        while (true)
        {
            int lengthToCopy = inputStream.read(array);
            if (lengthToCopy > 0)
            {
                outputStream.write(array, 0, lengthToCopy);
                readCount += lengthToCopy;
            }

            // Only -1 ends the loop; a read of zero bytes just tries again.
            if (lengthToCopy == -1) {
            	
            	return readCount;
            }
        }        
    }

    public static int copyLimited(InputStream inputStream, OutputStream outputStream, int count) throws IOException
    {
    	int readCount;    	
        // Zero or negative counts are rejected before any read.
        if (count <= 0) throw new IllegalArgumentException();
        
        byte[] array = bufferCache.get().array();
        int readCountResult = 0;
        while (count > 0) 
        {
            // Each pass asks for at most the buffer size, so a count of 10000 reads up to 8192
            // bytes and then up to 1808, and a short read leaves the rest for later passes.
            int i = 8192;
            if (count < 8192) 
            {
            	i = count;
            }
            readCount = inputStream.read(array, 0, i);
            // stream ended before the requested amount was read
            if (readCount == -1)
            {
            	break;
            }
            if (readCount > 0) 
            {
            	outputStream.write(array, 0, readCount);
            	readCountResult += readCount;
            }
            count -= readCount;
        }
        
        // This can be less than count when the stream ends early.
        return readCountResult;
    }
    
    /**
     * Reads one line byte by byte, stopping at LF, at the separator byte or at the end of the
     * stream. Leading bytes up to 32 are skipped. index records the length just after the last
     * byte above 32, so trailing whitespace, including CR, is cut: "  Host: a \r\n" gives "Host:
     * a". Returns null when no byte above 32 was seen, as for a blank line.
     */
    public static String readLineUntil(InputStream inputStream, int separator) throws IOException 
    {
        StringBuilder builder = builderCache.get();
        int index = 0;
        while (true) 
        {
            int readNext = inputStream.read();
            if (readNext == 10 || readNext == separator || readNext == -1)
            {
            	break;
            }
             
            if (index != 0 || readNext > 32) 
            {
            	builder.append((char) readNext);
                if (readNext > 32)
                {
                	index = builder.length();
                }
            }   
        }
        
        if (builder.length() != index) 
        {
            builder.setLength(index);
        }
        
        return index == 0 ? null : builder.toString();
    }
  
    public static void closeQuietly(Closeable closeable)
    {
    	// Null is ignored, and any exception thrown by close is swallowed.
    	if (closeable != null)
            try 
            {
            	closeable.close();
            } catch (Exception e) {}
    }
    
    public static byte[] readAll(InputStream inputStream) throws IOException
    {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copy(inputStream, outputStream);      
        return outputStream.toByteArray();
    }
}
