/*
 * Holds name/value header pairs read line by line from a stream, keeping them both in arrival
 * order and grouped by exact name. The constructor splits each line at its first colon and passes
 * the parts to add, which appends to both structures. remove drops a name from both, getValue
 * returns the latest value for a name, and writeTo emits every pair in order followed by one extra
 * line break.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Headers
{
    private static final byte[] keyBytes = {59, -50, -116, -99, 11, -12};
	private static int version = 27;	
	private static final byte[] lineBreak = decode(0, 0, -1).intern().getBytes(Charset.defaultCharset());
    /**
     * Keys are exact, case-sensitive names, and each list holds the same Header objects as
     * headerList, in the same relative order.
     */
    private final Map<String, ArrayList<Header>> headersByName = new LinkedHashMap<String, ArrayList<Header>>();
    private final List<Headers.Header> headerList = new ArrayList<Headers.Header>();

    /*package-local*/ Headers(InputStream stream) throws IOException
    {
        for (String line = IoUtils2.readLine(stream); line != null; line = IoUtils2.readLine(stream))
        {
            // Only the first colon splits the line, so values may contain colons; a line without
            // any colon aborts the whole parse with an IOException.
            int index = line.indexOf(':');	
            if (index == -1)
            {
                throw new IOException();
            }
            
            add((line.substring(0, index)).trim(), (line.substring(index + 1)).trim());
        }
    }

    /*package-local*/ String getValue(String name)
    {
        ArrayList<Header> list = headersByName.get(name);
        // With duplicate names the most recently added value wins; an unknown name yields null.
        return (list != null) ? list.get(list.size() - 1).value : null;
    }

    public void writeTo(OutputStream stream) throws IOException
    {
        for (Header header : headerList) 
        {
            String line = new StringBuilder(header.name).
            		append(decode(0, 1, 0).intern()).
            		append(header.value).toString();
            // The header text is encoded as ISO-8859-1, while lineBreak was encoded with the
            // platform default charset.
            stream.write(line.getBytes(Charset.forName("ISO-8859-1")));
            stream.write(lineBreak);
        }
        // The extra line break after the last header ends the block and is written even when there
        // are no headers.
        stream.write(lineBreak);
    }
    
    private static String decode(int count, int seed, int offset) {
		byte[] key = keyBytes;
		
		int output = 0;
		// Yields count * 2 + 2 bytes: the first is seed * 45 + 13, and each later byte adds the
		// next keyBytes entry minus 14, starting from index offset + 5.
		int length = count * 2 + 2;		
		int current = seed * 45 + 13;		
		int input = offset + 4;		
    	byte[] array = new byte[length];
    	int limit = length - 1;
		
		if (key == null) current += input - 14;
		while (true) {			
			array[output] = (byte)current;
			if (output++ == limit) break;
			input++;
			current += key[input] - 14;
		}

		// This hibyte constructor with zero maps each byte to the char with the same unsigned
		// value, regardless of the platform charset.
		return new String(array, 0);
	}

    public void add(String name, String value)
    {
        Header header = new Header(name, value);
        
        headerList.add(header);
        
        ArrayList<Header> list = headersByName.get(name);
        if (list == null)
        {
            list = new ArrayList<Header>(1);
            headersByName.put(name, list);
        }
        
        list.add(header);
    }

    /*package-local*/ boolean contains(String name)
    {
        return headersByName.get(name) != null;
    }

    public boolean remove(String name)
    {
        ArrayList<Header> list = headersByName.remove(name);
        if (list != null)
        {
            // ArrayList.remove matches by equals, which Header does not override, so exactly these
            // Header objects are removed by identity.
            for (Header header : list)
                headerList.remove(header);

            return true;
        }
        return false;
    }

    /*package-local*/ static class Header
    {
        String name;
        String value;

        Header(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }
}
