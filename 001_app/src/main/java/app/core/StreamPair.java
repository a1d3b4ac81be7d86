/*
 * Holds one input stream and one output stream together; both must be non-null, or the constructor
 * throws NullPointerException.
 */
package app.core;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPair 
{
	private final InputStream inputStream;
	private final OutputStream outputStream;

	public StreamPair(InputStream inputStream, OutputStream outputStream) 
	{
		if (inputStream == null || outputStream == null) throw new NullPointerException();
		this.inputStream = inputStream;
		this.outputStream = outputStream;
	}
	
	public OutputStream getOutput() 
    {
        return outputStream;
    }
	
	public InputStream getInput()
	{
		return inputStream;
	}		
}
