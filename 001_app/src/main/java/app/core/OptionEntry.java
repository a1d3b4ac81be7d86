package app.core;

import java.util.Date;

/**
 * Parameterized option entry.
 * 
 * @param T Type of option value.
 */
public class OptionEntry<T> {
	private T defaultValue;
	/**
	 * Read and written directly by OptionStore, with no type check on assignment.
	 */
	public T value;
	private String key;

	private final static byte[] textBytes = new byte[]{89, -83, 17, 127, -24, -4, -1, 6,
		1, 2, -2, -1, 16, 2, 69, -67, 0, 0, 6, -19, 10, -7, 85, -85, 22, -10, -8, 17, 70,
		-83, -4, 10, 12, 44, 27, -24, -4, -1, 6, 1, 2, -2, -1, 16, 2, 69, -85, 22, -10, -8,
		17, 70, -83, -4, 10, 12, 44, 27};
	private static int shift = 25;
	
	/**
	 * Constructor.
	 * 
	 * @param key Option key.
	 * @param defaultValue Option default value.
	 */
	public OptionEntry(String key, T defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	/**
	 * Load option value from the store.
	 * 
	 * @param store Store to read from.
	 */
	@SuppressWarnings("unchecked")
	public void loadFrom(JsonPreferenceStore store) {
		// Dispatches on the default's runtime type. Only Boolean, Integer, Long, String and Date
		// are supported, and a null default makes getClass throw NullPointerException.
		if (this.defaultValue instanceof Boolean) {
			this.value = (T) (Boolean) store.getBoolean(key, (Boolean) defaultValue);
		} else if (this.defaultValue instanceof Integer) {
			this.value = (T) (Integer) store.getInteger(key, (Integer) defaultValue);
		} else if (this.defaultValue instanceof Long) {
			this.value = (T) (Long) store.getLong(key, (Long) defaultValue);
		} else if (this.defaultValue instanceof String) {
			this.value = (T) (String) store.getString(key, (String) defaultValue);
		} else if (this.defaultValue instanceof Date) {
			this.value = (T) (Date) store.getDate(key, (Date) defaultValue);
		} else {
			throw new RuntimeException(decodeString(textBytes[16], textBytes[16],
				textBytes[16]).intern() + defaultValue.getClass().getSimpleName());
		}
	}

	/**
	 * Save option value into the store.
	 * 
	 * @param store Store to write to.
	 */
	@SuppressWarnings("unchecked")
	public void saveTo(JsonPreferenceStore store) {
		// Dispatches on the current value, not the default. A null or unsupported value throws,
		// with "null" or the simple class name appended.
		if (this.value instanceof Boolean) {
			store.putBoolean(key, (Boolean) value);
		} else if (this.value instanceof Integer) {
			store.putInteger(key, (Integer) value);
		} else if (this.value instanceof Long) {
			store.putLong(key, (Long) value);
		} else if (this.value instanceof String) {
			store.putString(key, (String) value);
		} else if (this.value instanceof Date) {
			store.putDate(key, (Date) value);
		} else {
			String model = null;
			if (this.value != null) {
				model = this.value.getClass().getSimpleName();
			}
			throw new RuntimeException(decodeString(textBytes[8], textBytes[16],
				textBytes[8]).intern() + model);
		}
	}

	/**
	 * Set Option default value.
	 * 
	 * @param defaultValue Default value.
	 */
	public void setDefaultValue(T defaultValue) {
		// Takes effect only at the next loadFrom; the current value is left unchanged.
		this.defaultValue = defaultValue;
	}

	/**
	 * Decode text.
	 * 
	 * @param left Length decode constant.
	 * @param lower Start value decode constant.
	 * @param right Start index decode constant.
	 * @return Decoded text.
	 */
	private static String decodeString(int left, int lower, int right) {
		// The length is 32 - left * 8, so left 1 gives 24. Reading starts at right * 31 + 4, and
		// each later byte adds 1 - area[index].
		int index = right * 31 + 4;
		int i = 0;
		int length = 32 - left * 8;
		byte[] area = textBytes;
		int value = lower * 2 + 85;
		byte result[] = new byte[length];
		int last = length - 1;
		if (area == null) {
			value = last + -value + 1;
			index = index + 1;
		}
		while (true) {
			result[i] = (byte) value;
			if (i == last) {
				// Not interned here; both callers intern the result.
				return new String(result, 0);
			}
			i++;
			value = value + (-area[index] + 1);
			index = index + 1;
		}
	}
}
