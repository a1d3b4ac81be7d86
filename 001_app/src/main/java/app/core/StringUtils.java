/*
 * Tests strings for being null or blank; the blank check for non-null input is delegated to
 * StringUtils2.
 */
package app.core;

import java.util.regex.Pattern;

/**
 * Utility class for String manipulation
 * 
 */
public class StringUtils
{
	private static final byte[] encodedData = { 103, 117, 11, -56, -43, 69,
			44, -70, 19, 9, 34, -9, 64, 46 };
	private static int seed = 252;

	/**
	 * Builds 11 + 4*j bytes. The first byte is 92 - 2*k, and each later byte adds encodedData[pos]
	 * - 13, with pos starting at 4 - 2*i.
	 */
	private static String decodeString(int i, int j, int k) {
		byte source[] = encodedData;
		int value = 92 - k * 2;
		int index = 0;
		int pos = 4 - i * 2;
		byte decoded[] = new byte[11 + j * 4];
		int last = decoded.length - 1;
		if (source == null) {
			value = pos + last - 13;
			pos++;
		}
		do {
			decoded[index] = (byte) value;
			if (index++ == last)
				break;
			value = value + source[pos++] - 13;
		} while (true);
		return new String(decoded, 0);
	}

	/**
	 * Compiled once at class load from an 11-character string.
	 */
	private static final Pattern pattern = Pattern.compile(decodeString(0, 0, 0).intern());

    /**
     * Null counts as blank; for any other string, StringUtils2.isBlank decides.
     */
    public static boolean isNullOrBlank(final String s)
    {
        return s == null || StringUtils2.isBlank(s);
    }

}
