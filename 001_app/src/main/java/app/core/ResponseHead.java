/*
 * Reads a response head from a stream: the status line, then a header block parsed by Headers.
 * From these it derives a numeric value taken from one header, a chunked flag and a pending-body
 * flag. All reads go through a 1024-byte BufferedInputStream, which is kept and exposed by
 * getInput because buffering may already hold body bytes. writeTo sends the status line, headEnd
 * and the headers in a single write, then flushes.
 */
package app.core;

import com.dorrarex.components.webfilter.ConnectionClosedException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ResponseHead
{
	private static final byte[] tokens = {79, 14, -121, -23, 46, -1, 29, 21, 3, 15, 29, -53, 40, 57, 5, 28, 5, 21, 21, 9, 
		21, 29, 9, 13, 10, 15, 50, 13, 25, 17, -60, 38, 60, 15, 16, 7, 14, 33, 5, 22, 15, 13, 60, 15, 22, 1, 25, 22, -55, 
		47, 41, 25, 9, 29, 4, 57, 19, 20, 2, 60, 15, 16, 7, 14, 33, 5, 22, 15};
	private static int mask = 223;
	/**
	 * Separator bytes written after the status line, and by ResponseWriter after chunk sizes and
	 * chunk data.
	 */
	public static final byte[] headEnd = decode(mask & 50, tokens[9], tokens[45] - 1).getBytes(Charset.defaultCharset());
	private final InputStream input;
    private final String statusLine;
    private final Headers headers;
    private final boolean chunked;
    private boolean bodyPending;
    private final int statusCode;

    public ResponseHead(InputStream inputStream) throws IOException
    {
        this.input = new BufferedInputStream(inputStream, 0x400);
        
        statusLine = IoUtils2.readLine(input);
        // A null line means the stream ended, or held only whitespace before its first line break.
        if (statusLine == null) {
        	throw new ConnectionClosedException();
        }
        headers = new Headers(input);
        // hasNoBody is private, so this calls this class's version and not ResponseWriter's method
        // of the same name, whose fields are not yet set here.
        bodyPending = hasNoBody();
        
        String line = getHeader(decode(tokens[29], tokens[8], 54));
        // An absent or empty header gives -1, and a non-numeric value makes parseInt throw out of
        // the constructor.
        statusCode = line.length() > 0 ? Integer.parseInt(line) : -1;
        
        // Chunked can be set only when the numeric header was absent or empty.
        chunked = (statusCode == -1) && getHeader(decode(-tokens[48], (tokens[45] - 1), (tokens[45] - 1) | 71)).
        		equalsIgnoreCase(decode((tokens[12] - 1), tokens[24], mask & 374));
    }

    /**
     * Returns false when either of two header values matches the decoded text, ignoring case, and
     * true otherwise; missing headers come back as "" and so never match.
     */
    private boolean hasNoBody()
    {
    	boolean result = true;
    	String firstValue = getHeader(decode(tokens[45] - 1, tokens[35], 54));
    	byte token = tokens[54];
    	if (!firstValue.equalsIgnoreCase(decode(token, token | 8, 54)))
    	{
    		String secondValue = getHeader(decode(tokens[37], tokens[45], tokens[45] | 66));
    		if (!secondValue.equalsIgnoreCase(decode(tokens[54], tokens[54] | 8, 54)))
    		{
    			return result;
    		}
    	}

        return false;
    }
    
    private static String decode(int offset, int seed, int count) {
		int input = 59 - offset;
		
		int byteCount = 0;
		byte[] key = tokens;
		int index = count + 13;
		int output = 17 - seed;
		byte[] array = new byte[output];
		
		if (key == null) index = input++ + output - 16;
		while (true) {
			
			array[byteCount] = (byte)index;
			if (++byteCount == output) return new String(array, 0).intern();
			index += key[input++] - 16;
		}
	}

    void finishBody()
    {
        bodyPending = false;
    }

    boolean isChunked()
    {
        return chunked;
    }

    public InputStream getInput()
    {
        return input;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public Headers getHeaders()
    {
        return headers;
    }

    public String getStatusLine()
    {
        return statusLine;
    }

    public String getHeader(String name)
    {
        return headers.contains(name) ? headers.getValue(name) : "";
    }

    public void writeTo(OutputStream stream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(statusLine.getBytes(Charset.defaultCharset()));
        outputStream.write(headEnd);
        headers.writeTo(outputStream);
        stream.write(outputStream.toByteArray());
        stream.flush();
    }

    public boolean hasBody()
    {
        return bodyPending;
    }
}
