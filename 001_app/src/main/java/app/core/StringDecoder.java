/*
 * initialize decodes a constant tag from the byte table and passes it, together with the context,
 * to setContextTag.
 */
package app.core;

import android.content.Context;

public class StringDecoder {

	private static int seed = 152;

	private static final byte encodedBytes[] = {
		102, -44, -120, -75, 
		10, -21, 21, -21, 
		10, 1, -8, -16, 
		-2, -7, 0, 3, 
		-19, 11, -3
	};

	public static void setContext(Context context) {
	}

	public static synchronized void setTag(String s) {
	}

	public static void setContextTag(Context context, String s)

	{
	}

	public static void initialize(Context context) {
		byte b = encodedBytes[14];
		setContextTag(context, decode(b, b, b).intern());
	}

	
	// Get decoded string out of encoded byte array
	private static String decode(int i, int j, int k)
	{
		int pos = 4 + -3 * j;
		int ctr = k * 2 + 16;
		int key = i * 4 + 119;
		int index = 0;
		byte source[] = encodedBytes;
		byte dec[] = new byte[ctr];
		int dec_size = ctr-1;
		if (source == null) {
			int prev = pos;
			pos++;
			key = prev + -key - 4;
		} // if
		for (;;) {
			dec[index] = (byte)key;
			if (index == dec_size)
				return new String(dec, 0);
			byte b = source[pos++];
			key += (-b - 4);
			index = index + 1;
		} // forever
	} // decode


} // StringDecoder
