/*
 * Pumps bytes from one stream to another with its own 8192-byte buffer until the end of the
 * stream. Any exception ends the copy silently, and run neither flushes nor closes either stream.
 */
package app.core;

import java.io.InputStream;
import java.io.OutputStream;

class StreamCopier implements Runnable 
{
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final byte[] buffer;

    StreamCopier(InputStream inputStream, OutputStream outputStream) 
    {
    	// Null streams are rejected at construction rather than in run.
    	if (inputStream == null || outputStream == null) throw new IllegalArgumentException();
    	buffer = new byte[8192];
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    @Override
    public void run() 
    {
    	try 
        {
            int lengthToCopy;
            while ((lengthToCopy = inputStream.read(buffer)) != -1) 
            {
            	outputStream.write(buffer, 0, lengthToCopy);
            }
        } catch (Exception e) {}
    }
}
