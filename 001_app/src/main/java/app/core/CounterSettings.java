/*
 * Persistent option store of counters and flags: a level, an enabled flag whose default depends on
 * the device, a limit, two event counters and two state flags. Each getter and setter reads or
 * writes one slot of the entries array by index, and the two record methods increment a counter
 * and then persist every option at once. The constructor loads stored values over the defaults, so
 * an instance reflects saved state from the start.
 */
package app.core;

import com.evvania.kmsshared.KMSLog;

public class CounterSettings extends OptionRegistry.OptionStore {

	/**
	 * Slot order fixes the indexes used below: slot 0 is an Integer defaulting to 1, slot 1 a
	 * Boolean, slots 2 to 4 Longs defaulting to 0, and slots 5 and 6 Booleans defaulting to false;
	 * the getter casts fail if a slot's value type changes.
	 */
	private static final OptionEntry<?>[] entries;

	private static final byte[] encodedTable = new byte[]{
		36, -97, 91, 81, 13, -45, 39, -15, -1, 8, -9, -3, -5, -8, 5, -22, 2,
		3, -5, -4, 6, -8, -3, -7, 2, 10, 4, -9, 4, 13, -37, 32, -13, -1, -13, 16, -1, -23, 18, -8, 4, -22, 14, -15,
		15, -16, 11, 2, -19, -3, -7, 3, -5, 17, -17, -20, -5, -5, 5, 1, 1, 6, -17, 11, -11, 3, -9, -10, 4, 7, -15,
		-1, 8, -9, -3, -8, 4, -22, 0, 13, -35, 29, 25, 6, 1, -9, -3, -70, 82, -7, -81, 81, -20, 19, -19, -71, 81,
		-16, 13, -2, -13, 3, -9, 10, -14, 9, -5, -8, 4, 4, 4, -4, -22, 20, -5, -8, 5, -22, 2, 10, 4, -9, 4, 0, 4
	};

	private static int seed = 0xA1;

	public int getLevel() {
		return ((Integer) getValue(0)).intValue();
	}

	public void setLevel(int level) {
		setValue(0, Integer.valueOf(level));
	}

	public boolean isActive() {
		return ((Boolean) getValue(5)).booleanValue();
	}

	public void setActive(boolean active) {
		setValue(5, Boolean.valueOf(active));
	}

	public boolean isAbnormal() {
		return ((Boolean) getValue(6)).booleanValue();
	}

	public void setAbnormal(boolean abnormal) {
		setValue(6, Boolean.valueOf(abnormal));
	}

	public boolean isEnabled() {
		return ((Boolean) getValue(1)).booleanValue();
	}

	public long getCount() {
		return ((Long) getValue(3)).longValue();
	}

	public long getTotal() {
		return ((Long) getValue(4)).longValue();
	}

	public void setEnabled(boolean enabled) {
		setValue(1, Boolean.valueOf(enabled));
	}

	public void setLimit(long limit) {
		setValue(2, Long.valueOf(limit));
	}

	public long getLimit() {
		return ((Long) getValue(2)).longValue();
	}

	public void recordEvent() {
		// The count rises by one before saveAll, so the persisted value already includes this
		// event; an OutOfMemoryError during saving is logged and swallowed, leaving the in-memory
		// count raised.
		setValue(3, Long.valueOf(((Long) getValue(3)).longValue() + 1L));

		try {
			saveAll();
		} catch (OutOfMemoryError e) {
			byte key = encodedTable[78];
			KMSLog.error(decodeBytes(key, key | 0x76, 44), decodeBytes(encodedTable[113], 77, 49), e);
		}
	}

	public void recordFailure() {
		// Same sequence as recordEvent, but on slot 4, the value that getTotal returns.
		setValue(4, Long.valueOf(((Long) getValue(4)).longValue() + 1L));

		try {
			saveAll();
		} catch (OutOfMemoryError e) {
			byte key = encodedTable[78];
			KMSLog.error(decodeBytes(key, key | 0x76, 44), decodeBytes(encodedTable[113], 77, 49), e);
		}
	}

	// Decodes a string hidden in the byte table.
	private static String decodeBytes(int lengthKey, int positionKey, int charKey) {
		// Builds the text one byte at a time: the first byte is 119 minus charKey, each later byte
		// adds the next table byte plus 2, and 3 plus lengthKey bytes are produced in all.
		int length = 3 + lengthKey;
		int current = 119 - charKey;
		int position = 4 + positionKey;
		byte[] table = encodedTable;
		int index = 0;
		byte[] result = new byte[length];
		if (table == null) {
			current = current + length + 2;
		}
		do {
			result[index++] = (byte) current;
			if (index == length)
				return (new String(result, 0)).intern();
			position++;
			current += table[position] + 2;
		} while (true);
	}

	static {
		byte key;
		// Runs after encodedTable is set because static initializers execute in textual order;
		// moved above it, decodeBytes would read a null table and fail. Slot 1 defaults to true
		// only on a non-tablet device with telephony.
		entries = new OptionEntry[]{
			new OptionEntry<>(decodeBytes(encodedTable[17], encodedTable[82] - 1, -encodedTable[15]), 1),
			new OptionEntry<>(decodeBytes(encodedTable[14], -encodedTable[87], encodedTable[26]),
				!TabletDetector.isTablet() && DeviceFeatures.hasTelephony()),
			new OptionEntry<>(decodeBytes(encodedTable[93], encodedTable[81], encodedTable[46]), 0L),
			new OptionEntry<>(decodeBytes(encodedTable[44], encodedTable[69], encodedTable[16]), 0L),
			new OptionEntry<>(decodeBytes(encodedTable[53], 99, encodedTable[25]), 0L),
			new OptionEntry<>(decodeBytes(encodedTable[20], encodedTable[8], -encodedTable[15]), false),
			new OptionEntry<>(decodeBytes(key = encodedTable[38], key | 0x20, encodedTable[78]), false)
		};
	}

	public CounterSettings() {
		// loadAll follows super so stored values replace the defaults before any getter runs.
		super(entries);
		loadAll();
	}

}
