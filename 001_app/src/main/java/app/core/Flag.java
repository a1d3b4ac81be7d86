/*
 * Typed configuration flags. Each subclass holds a key and a default, and answers readValue by
 * calling the static ValueReader, so that reader must be set before getValue is used. The factory
 * methods pick the subclass by value type. getValue returns the cached value when it is non-null
 * and otherwise reads afresh on each call. getValueAsProcess does the same read with the Binder
 * caller identity cleared.
 */
package app.core;

import android.os.Binder;

public abstract class Flag<T> {
	protected final String key;
	protected final T defaultValue;
	private T cachedValue = null;
	private static final byte[] encodedData = {51, 51, -104, 58, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 67, 3, -2, 8, -12, -4, 2, 14, 2, -68, 58, 13, -12, -55, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 37, -12, -3, 4, 28, -23, 13, -13, 14, 5, -12, -5, 3, 15};
	private static int seed = 190;
	private static final Object lock = new Object();
	private static String decodedString;
	/**
	 * Shared by every flag; hasReader reports whether it has been set.
	 */
	static ValueReader reader = null;
	private static int version = 0;
	
	static {
		// Computed once when the class loads, before any flag is created.
		decodedString = decodeText(encodedData[45], encodedData[45], encodedData[45]).intern();
	}

	protected Flag(String key, T defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public static boolean hasReader() {
		return reader != null;
	}

	public static int getVersion() {
		return version;
	}

	// Rebuilds an obfuscated string from encodedData
	private static final String decodeText(int i, int shift, int len) {
		byte[] temp = encodedData; int j = 58 + len * 3; i = 99 + i * 2; len = -1; shift = 4 + shift * 4;			byte[] result = new byte[j];
		
		int last = j - 1;
		if (temp == null) {
			i += shift - 1; shift++;
		}
		
		while (true) {
			result[++len] = (byte)i;
			if (len == last)
				return new String(result, 0);
			i += temp[shift] - 1; shift++;
		}
	}

	interface ValueReader {

		Float readFloat(String key, Float defaultValue);

		Integer readInt(String key, Integer defaultValue);

		String readString(String key, String defaultValue);

		Boolean readBoolean(String key, Boolean defaultValue);

		Long readLong(String key, Long defaultValue);
	}

	public static Flag<Float> ofFloat(String key, Float defaultValue) {
		return new FloatFlag(key, defaultValue);
	}

	public static Flag<Integer> ofInt(String key, Integer defaultValue) {
		return new IntFlag(key, defaultValue);
	}

	public static Flag<String> ofString(String key, String defaultValue) {
		return new StringFlag(key, defaultValue);
	}

	/**
	 * Takes a primitive boolean, so here the default can never be null, unlike in the other
	 * factories.
	 */
	public static Flag<Boolean> ofBoolean(String key, boolean defaultValue) {
		return new BooleanFlag(key, defaultValue);
	}

	public static Flag<Long> ofLong(String key, Long defaultValue) {
		return new LongFlag(key, defaultValue);
	}

	public final T getValueAsProcess() {
		// Clearing the IPC caller identity makes the read run as this process; the finally block
		// restores it even when the read throws.
		long identity = Binder.clearCallingIdentity();

		try {
			return this.getValue();
		}
		finally {
			Binder.restoreCallingIdentity(identity);
		}
	}

	protected abstract T readValue(String key);

	public final T getValue() {
		return cachedValue != null ? cachedValue : this.readValue(key);
	}
}
