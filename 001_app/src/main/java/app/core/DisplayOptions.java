/*
 * Keeps ten scan and display options under registry id 15: booleans for the silent, automatic and
 * paused states, a scan depth that defaults to the quick scan flag, a string label, and integer
 * limit, count, offset, mode and retry values. Keys are rebuilt from the byte table when the class
 * initializes, and the constructor loads them all from the shared JSON preference store. Getters
 * and setters only read and change the in-memory entries. A caller must call saveAll to persist
 * any change.
 */
package app.core;

import com.evvania.antivirus.AntivirusScanType;

public class DisplayOptions extends OptionRegistry.OptionStore {
	private final static byte[] textBytes = new byte[]{25, -87, 101, -87, 0, 6, 15, 8, -3,
		7, -6, 27, 17, 11, 6, -6, 22, 9, 23, -7, 6, 25, -7, 7, -6, 27, 17, 11, 6, -6, 22,
		-8, 6, 21, -18, 29, 12, 0, -10, 41, 6, -1, 13, 1, -3, 26, 9, -26, 27, 22, 10, -1,
		16, 7, -30, 42, -3, 9, 13, 5, 6, 16, 2, 7, -13, 27, 16, 3, 6, 25, 7, -8, 6, 21,
		-20, 27, 22, 10, -1, 16, 7, -24, 29, 15, 16, -43, 45, 0, 19, 11, 0, 6, 21, -3, 10,
		15, 8, 1, 7, 3, 13, -11, 19, -32, 41, 23, -7, 6, 25, -7, 7, -6, 27, 17, 11, 6, -6,
		22, -8, 6, 21, -25, 42, -3, 9, -3, 15, 16, -46, 43, 26, -13, 21, -3, 10, 7, -9, 24,
		6, 21};
	/**
	 * seed must stay above entries, which reads it during static initialization. Entry 5 uses seed
	 * - 5 = 108. Entry 8 uses seed & 0x1df, which clears bit 5, so 113 becomes 81.
	 */
	private static int seed = 113;
	/**
	 * Entry 1's default must box to Integer, since loadFrom picks its reader by the default's
	 * runtime type and getScanDepth unboxes the value as Integer.
	 */
	private static final OptionEntry<?>[] entries = new OptionEntry[]{
		// 0
		new OptionEntry(decodeString(textBytes[42], textBytes[43], 54), false),
		// 1
		new OptionEntry(decodeString(textBytes[4], textBytes[43], textBytes[9]),
			AntivirusScanType.Quick.getScanFlag()),
		// 2
		new OptionEntry(decodeString(textBytes[43], textBytes[12],
			textBytes[12] << 1), false),
		// 3
		new OptionEntry(decodeString(textBytes[5], textBytes[43], 94), ""),
		// 4
		new OptionEntry(decodeString(textBytes[5], textBytes[12], 67), 0),
		// 5
		new OptionEntry(decodeString(textBytes[9], textBytes[52], seed - 5), 0),
		// 6
		new OptionEntry(decodeString(textBytes[5], textBytes[43], textBytes[43] | 0x78),
			0),
		// 7
		new OptionEntry(decodeString(textBytes[36], textBytes[4], textBytes[45]), 0),
		// 8
		new OptionEntry(decodeString(textBytes[9], textBytes[7], seed & 0x1df), 0),
		// 9
		new OptionEntry(decodeString(textBytes[7], textBytes[43], textBytes[4]), false),
	};

	/**
	 * Constructor.
	 */
	public DisplayOptions() {
		// The static entries array is shared by every instance, so values loaded or set through
		// one instance are seen by all.
		super(entries);
		// Runs after super so the entries are in place; each value becomes the stored one, or the
		// entry's default when none is stored.
		loadAll();
	}

	public boolean isSilent() {
		return this.<Boolean>getValue(0);
	}

	public int getScanDepth() {
		return this.<Integer>getValue(1);
	}

	public boolean isAutoEnabled() {
		return this.<Boolean>getValue(2);
	}

	public String getLabel() {
		return this.<String>getValue(3);
	}

	public int getLimit() {
		return this.<Integer>getValue(4);
	}

	public int getCount() {
		return this.<Integer>getValue(5);
	}

	public int getOffset() {
		return this.<Integer>getValue(6);
	}

	public int getMode() {
		return this.<Integer>getValue(7);
	}

	public void setSilent(boolean ignore) {
		// Like every setter here, this changes memory only; nothing reaches storage until saveAll.
		setValue(0, ignore);
	}

	public void setScanDepth(int level) {
		setValue(1, level);
	}

	public void setAutoEnabled(boolean enabled) {
		setValue(2, enabled);
	}

	public void setLabel(String label) {
		setValue(3, label);
	}

	public void setLimit(int level) {
		setValue(4, level);
	}

	public void setCount(int level) {
		setValue(5, level);
	}

	public void setOffset(int level) {
		setValue(6, level);
	}

	public void addMode(int level) {
		// Adds level to the current mode value; for example mode 2 and addMode(3) stores 5. A
		// negative level lowers it.
		int mode = this.<Integer>getValue(7);
		mode = mode + level;
		setValue(7, mode);
	}

	public int getRetryCount() {
		return this.<Integer>getValue(8);
	}

	public void decrementRetry() {
		int value = this.getRetryCount();
		setRetryCount(1 - value);
	}

	private void setRetryCount(int value) {
		setValue(8, value);
	}

	public boolean isPaused() {
		return this.<Boolean>getValue(9);
	}

	public void resume() {
		// pause and resume only flip entry 9 in memory; persisting the state needs saveAll.
		setValue(9, false);
	}

	public void pause() {
		setValue(9, true);
	}

	/* Decodes a string from textBytes */
	private static String decodeString(int index, int offset, int n) {
		// Builds index + 8 bytes: the first is 116 - offset, and each later byte adds data[j] - 8,
		// with j starting at 125 - n; for example index = 0, offset = 16, n = 125 gives 8 bytes
		// starting at 100, using data[0] through data[6].
		int length = index + 8;
		int value = 116 - offset;
		int i = 0;
		byte[] data = textBytes;
		int j = 125 - n;
		byte[] buffer = new byte[length];
		if (data == null) {
			value = value + j - 8;
			j = j + 1;
		}
		while (true) {
			buffer[i] = (byte) value;
			if (i == buffer.length - 1) {
				break;
			}
			value = value + data[j] - 8;
			j = j + 1;
			i++;
		}
		// Each byte becomes a char with high byte 0, then the result is interned.
		return new String(buffer, 0).intern();
	}
}
