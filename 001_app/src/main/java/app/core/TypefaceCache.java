/*
 * Loads font files from the app's assets and memoizes them by the requested name. getTypeface
 * checks the map first; on a miss it builds an asset path with resolvePath, creates the Typeface
 * and stores it, so each name is loaded successfully at most once per cache instance.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class TypefaceCache {

	private final Context context;
	/**
	 * Keyed by the caller's name, not the resolved path; entries are never evicted.
	 */
	private final Map<String, Typeface> cache = new HashMap<String, Typeface>();
	private final String basePath;

	public TypefaceCache(Context context, String basePath){
		this.context = context;
		this.basePath = basePath;
	}

	public Typeface getTypeface(String fontName){
		Typeface font = cache.get(fontName);
		if(font == null){
			final String path = resolvePath(fontName);
			font = Typeface.createFromAsset(context.getAssets(), path);
			// A null result raises NoSuchElementException carrying the path, and nothing is
			// cached, so the next call tries again.
			if(font == null){
				throw new NoSuchElementException(decodeString(encodedMessages[28], encodedMessages[28] << 1, encodedMessages[0]).intern() + path
						+ decodeString(encodedMessages[0], encodedMessages[0], encodedMessages[0] | 0x26).intern());
			}
			cache.put(fontName, font);
		}
		return font;
	}
	
	private String resolvePath(String fontName){
		// A fixed suffix is always appended; the base path and a separator are prefixed only when
		// basePath is neither null nor empty.
		fontName += decodeString(-encodedMessages[9], -encodedMessages[12], flags & 0x18).intern();
		if(!TextUtils.isEmpty(basePath)){
			fontName = basePath + decodeString(encodedMessages[28], flags & 0x12, (flags & 0x12) + 5).intern()  + fontName;
		}
		return fontName;
	}

	private static final byte[] encodedMessages = {0, -85, 32, 36, -44, -2, -9, 81, -73, -3, 11, -70, -15, -9, 6, 5, 65, -81, -4, -8, 81, -69, -6, 66, -73, -12, -9, 4, 7};
	private static int flags = 255;

	// Decodes a string from the obfuscated table
	private static String decodeString(int offsetBase, int lengthBase, int valueBase){
		// Produces 19 - lengthBase bytes, the first being 70 - valueBase; each next byte subtracts
		// the table entry and 3, reading from index 11 - offsetBase upward.
		int length = 19 - lengthBase;
		byte[] data = encodedMessages;
		int index = -1;
		int value = 70 - valueBase;
		int offset = 10 - offsetBase;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = offset + -value - 3;
		}
		while (true) {
			index++;
			result[index] = (byte) value;
			offset++;
			if (index == last) {
				return new String(result, 0);
			}
			value = value + -data[offset] - 3;
		}
	}

}
