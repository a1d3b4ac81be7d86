/*
 * Extends ResponseHead to forward a whole response for one request: writeTo sends the head, then
 * the body in one of three ways. A chunked body is read chunk by chunk, each size is rewritten in
 * hex, and the trailer headers are copied last. Otherwise, when hasNoBody is true, it copies
 * getStatusCode() bytes if that is positive, or everything up to the end of the stream if it is
 * negative; zero copies nothing.
 */
package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/*package-local*/ class ResponseWriter extends ResponseHead
{
	private static final byte[] codes = {11, 85, 24, 112, -33, -4, 25, -7, 7, 9, 72, -63, -1, -9, 11, 7, 79, -79, 14, -13, 25};
	private static int revision = 27;
    private final Request request;
    private final int responseCode;

    ResponseWriter(InputStream inputStream, Request request) throws IOException
    {
        super(inputStream);
        if (request == null) 
        {
        	// This is thrown only after the superclass has already read the head from the stream.
        	throw new NullPointerException();
        }
        this.request = request;
        responseCode = readLength();
    }

    private int writeChunkSize(OutputStream outputStream) throws IOException
    {
    	// A missing line or any parse failure, such as an extension after the size, becomes an
    	// IOException. For example, "00A" parses to 10 and is written back as "a".
    	String line = IoUtils2.readLine(getInput());
    	int length = -1;
    	try 
    	{
    		length = Integer.parseInt(line.trim(), 16);
    		String sizeHex = Integer.toHexString(length);
	    	outputStream.write(sizeHex.getBytes(Charset.defaultCharset()));
	        outputStream.write(headEnd);
		 	
	        return length;
		} catch (Exception e) 
		{
			throw new IOException(decode(-codes[12], codes[12], -codes[12]).intern());
		}
    }

    private int readLength()
    {
        try {
        	String statusLine = getStatusLine();
            // Takes the second piece of the split status line; a missing piece or a non-number
            // makes this return 0.
            return Integer.parseInt(statusLine.split(decode(codes[12] + 1, codes[12], codes[12] + 1).intern())[1]);
            
        } catch (RuntimeException e) 
        {

        }
        return 0;
    }
    
    private static String decode(int count, int offset, int seed) {
		byte[] key = codes;
		
		int output = 0;
		int length = count * 17 + 1;
		int current = seed * 41 + 32;
		int input = offset + 4;
    	byte[] array = new byte[length];
		
		if (key == null) current = input - current + 4;
		while (true) 
		{ 
			input++;
			array[output++] = (byte)current;
			if (output == length) return new String(array, 0);
			
			current += -key[input] + 4;	
		}
	}

    /*package-local*/ boolean hasNoBody() 
    {
        // True unless the request is HEAD or the code is 1xx, 204 or 304; code 0 from a failed
        // parse therefore gives true.
        return (request.getMethod() != Request.Method.HEAD) &&
                        !((responseCode >= 100 && responseCode < 200) ||
                                        responseCode == 204 || responseCode == 304);
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException 
    {
    	super.writeTo(outputStream);
        if (isChunked()) 
        {
            InputStream inputStream = getInput();
            int lengthToCopy  = writeChunkSize(outputStream);
            while (lengthToCopy  > 0)
            {      	
            	IoUtils2.copyLimited(inputStream, outputStream, lengthToCopy);
            	// Consumes the line break that follows each chunk's data, before the next size
            	// line.
            	IoUtils2.readLine(inputStream);
            	outputStream.write(headEnd);
            	lengthToCopy = writeChunkSize(outputStream);
            }
            // Trailer headers up to the blank line are read and written back, together with the
            // closing line break.
            new Headers(inputStream).writeTo(outputStream);
        } 
        else if (hasNoBody()) 
        {        	
            int statusCode = getStatusCode();
            if (statusCode > 0) 
            {
            	IoUtils2.copyLimited(getInput(), outputStream, getStatusCode());
            } 
            else if (statusCode != 0) 
            {
            	IoUtils2.copy(getInput(), outputStream);
            }
        }
    }
}
