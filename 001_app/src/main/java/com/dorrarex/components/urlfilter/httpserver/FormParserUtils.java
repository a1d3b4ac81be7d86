/*
 * Maps a file extension to a content type for the HTTP handlers. A fixed table of decoded
 * extension/type pairs is filled once in the static initialiser. getContentTypeForUrl takes the
 * text after the last dot, lowercases it and looks it up, returning null when there is no dot or
 * the extension is absent.
 */
package com.dorrarex.components.urlfilter.httpserver;

import java.util.HashMap;

public final class FormParserUtils {

    private static final byte[] encodedStrings = {
                125,112,25,-103,-4,1,-18,-2,-8,7,-11,13,-21,2,67,-54,-18,-2,13,-21,2,67,-61,7,-23,19,-20,14,-17,7,-9,-6,0,5,-8,9,-4,-6,10,-8,0,52,-67,0,5,-14,5,-6,10,-8,0,52,-61,-8,9,-4,-14,5,-1,-6,10,-8,0,52,-58,-4,1,13,-21,2,67,-59,-14,5,-1
        };
	
	private static int decodeKey = 175;

	private FormParserUtils() {
	}

	/**
	 * Filled only in the static block and never written afterwards. A duplicate key would keep
	 * just the later value.
	 */
	private static final HashMap<String, String> CONTENT_TYPE_FOR_EXTENSION_MAP = new HashMap<String, String>();
	static {
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[32], encodedStrings[9], encodedStrings[33]), decodeString(encodedStrings[11], -encodedStrings[28], encodedStrings[11]));
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[5], encodedStrings[32], encodedStrings[5]), decodeString(-encodedStrings[31], -encodedStrings[28], -encodedStrings[31]));
		// This line and the next pass identical value arguments, as do the two lines that pass
		// decodeKey & 0x7a, so different extensions share one content type.
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[5], encodedStrings[33], decodeKey & 0x78), decodeString(encodedStrings[9], -encodedStrings[28], 62));
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[13], encodedStrings[33], encodedStrings[41] - 1), decodeString(encodedStrings[9], -encodedStrings[28], 62));
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[5], encodedStrings[11], 27), decodeString(encodedStrings[9], -encodedStrings[31], decodeKey & 0x70));
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[5], encodedStrings[9], encodedStrings[9] - 4), decodeString(-encodedStrings[8], -encodedStrings[31], decodeKey & 0x7a));
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[13], encodedStrings[9], 29), decodeString(-encodedStrings[8], -encodedStrings[31], decodeKey & 0x7a));
		CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(encodedStrings[5], -encodedStrings[4], encodedStrings[58]), decodeString(encodedStrings[9], -encodedStrings[31], -encodedStrings[15]));
		
	}

	public static final String getContentTypeForUrl(String uri) {
		// The dot is searched in the whole URI, not just the last path segment. "x.d/page" gives
		// the extension "d/page", which is not a key, so the result is null. "a/b.HTML" looks up
		// "html".
		int extIndex = uri.lastIndexOf('.');
		if(extIndex==-1) {
			return null;
		}
		String ext = uri.substring(extIndex+1).toLowerCase();
		return CONTENT_TYPE_FOR_EXTENSION_MAP.get(ext);
	}
	
	  // Decodes a string kept as running differences in encodedStrings
	  private static String decodeString(int lengthKey, int charBase, int offset)
	  {
	    // Produces lengthKey + 2 chars. The first is charBase + 99. index is incremented before
	    // each read, so the first byte used is at offset + 5, and each later char is the previous
	    // value minus that byte minus 2. Example: lengthKey 1 gives 3 chars, the second being c0 -
	    // source[offset+5] - 2.
	    int length = lengthKey + 2;
	    int current = charBase + 99;
	    int pos = 0;
	    byte[] source = encodedStrings;
	    int index = offset + 4;
	    byte[] result = new byte[length];
	    if (source == null)
	    {
	      current = length + -current - 2;
	    }
	    while (true)
	    {
	      result[pos++] = (byte) current;
	      if (pos == length)
	      {
	        return new String(result, 0).intern();
	      }
	      index++;
	      current = current + -source[index] - 2;
	    }
	  }
}
