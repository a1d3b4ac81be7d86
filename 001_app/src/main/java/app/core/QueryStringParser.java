/*
 * Rewrites the query part of a URL string, keeping, transforming or dropping each parameter.
 * Delimiters are rebuilt at run time by decode and passed to split as regular expressions.
 * Subclasses supply isEncoded and decodeValue to judge and transform values that hold the marker.
 */
package app.core;

public abstract class QueryStringParser {

	private static final byte[] TABLE = {96, -2, -50, 1};
	private static int seed = 32;
	
	public String parseQuery(String query) {
		int queryIndex = query.indexOf(63);
		// Null when the character with code 63 is absent or last, or when the text after it is
		// blank.
		if ((queryIndex == -1) || (queryIndex + 1 >= query.length())) {
			return null;
		}
		
		String queryPart = query.substring(queryIndex + 1);
		if (StringUtils2.isBlank(queryPart)) {
			return null;
		}
		
		int length = TABLE[3] - 1;
		String[] parts = queryPart.split(decode(length, length, -TABLE[3]).intern());
		StringBuilder result = new StringBuilder(query.substring(0, queryIndex + 1));
		
		for (String part : parts) {
			String[] keyValue = part.split(decode(length, length | 0x17, -TABLE[3]).intern());
			
			String value = "";
			boolean shouldProcess = true;
			
			// A part that does not split into exactly two pieces keeps its key with an empty
			// value. A value holding the marker is decoded if isEncoded accepts it and dropped
			// otherwise.
			if (keyValue.length == 2) {
				String rawValue = keyValue[1];
				String marker = decode(length, length | 0x16, -TABLE[3]).intern();
				if (rawValue.contains(marker)) {
					if (isEncoded(rawValue)) {
						value = decodeValue(rawValue);
					}
					else {
						shouldProcess = false;
					}
				}
				else {
					value = rawValue;
				}
			}
			
			if (shouldProcess) {
				appendParam(result, keyValue[0], value);
			}
		}
		
		// The result always holds at least the prefix up to the separator, so charAt stays in
		// range even when every part was dropped.
		int lastCharIndex = result.length() - 1;
		char lastChar = result.charAt(lastCharIndex);
		if (lastChar == '&') {
			result.deleteCharAt(lastCharIndex);
		}
		
		return result.toString();
	}
	
	private void appendParam(StringBuilder output, String paramName, String paramValue) {
		int length = TABLE[3] - 1;
		String valueDelimiter = decode(length, length | 0x17, -TABLE[3]).intern();
		String pairDelimiter = decode(length, length, -TABLE[3]).intern();
		
		output.append(paramName)
				.append(valueDelimiter)
				.append(paramValue)
				.append(pairDelimiter);
	}

	// Decodes an entry of the string table.
	private static String decode(int length, int start, int offset) {
		// Builds 2 * length + 1 bytes from start + 38, adding source[index] for each later byte
		// with index incremented before the read. The result is not interned here, so callers
		// intern it.
		byte[] source = TABLE;
		int index = offset + 4;
		int size = length * 2 + 1;
		int value = start + 38;
		int outIndex = 0;
		byte[] result = new byte[size];
		int last = size - 1;
		if (source == null) {
			value += last;
		}
		while (true) {
			index++;
			result[outIndex] = (byte) value;
			if (outIndex == last) {
				return new String(result, 0);
			}
			outIndex++;
			value += source[index];
		}
	}
	
	public abstract boolean isEncoded(String str);
	
	public abstract String decodeValue(String str);
}
