/*
 * Holds twelve options under registry id 4: eleven booleans and one long that defaults to -1. Most
 * getters, and setCompact, first check DeviceFeatures.hasTelephony. Without telephony they return
 * false or -1, or ignore the write, whatever is stored. The locked and hidden accessors are not
 * gated. The constructor loads all entries and then runs applyDefaults, which may switch entry 3
 * on and persist the whole store.
 */
package app.core;

public class PulseOptions extends OptionRegistry.OptionStore {
	private final static byte[] textBytes = new byte[]{100, -79, -96, -57, 5, -11, 12, -2,
		0, -4, 5, -7, -8, 20, -6, 6, -11, 7, 8, -24, 22, -7, -5, 5, 5, 1, -19, 11, 0, -13,
		24, -22, 17, -4, -5, 5, -7, -8, 5, 5, -8, 11, 3, -8, 4, -14, 11, -17, 5, -9, 20,
		-6, 6, -6, 6, 0, -17, 24, -14, 17, -25, 17, -14, -5, 4, 12, -2, 3, -4, -7, 15, -15,
		-1, -11, 4, -8, 10, 6, -1, -2, 11, 0, 7, 12, -1, 6, -19, 2, 17, -1, 18, -3, 0, -13,
		9, 6, -21, 14, 2, -11, 1, 20, -1, -5, -16, 20, 6, -11, -11, -4, 20, 1, -19, 19, -15,
		-6, 16, -1, -15, 17, 0, -17, 6, 9, -13, 1, 10, -7, -1, 2, -11, 1, -6, 4, 5, -7, 13,
		-7, -2, -1, 5, -11, 12, -2, 0, -4, 5, -7, -8, 4, -2, 11, 0, 7};
	private static int seed = 77;
	private static final OptionEntry<?>[] entries = new OptionEntry[]{
		// 0
		new OptionEntry(decodeString(textBytes[27], textBytes[94], textBytes[6]), false),
		// 1
		new OptionEntry(decodeString(50, textBytes[94], textBytes[87]), false),
		// 2
		new OptionEntry(decodeString(-textBytes[3], textBytes[4], textBytes[87]), true),
		// 3
		new OptionEntry(decodeString(87, textBytes[8], textBytes[90]), true),
		// 4
		new OptionEntry(decodeString(61, textBytes[87], textBytes[87]), true),
		// 5
		new OptionEntry(decodeString(textBytes[8], textBytes[6], textBytes[18]), false),
		// 6
		new OptionEntry(decodeString(136, textBytes[76], textBytes[18]), false),
		// 7
		new OptionEntry(decodeString(85, textBytes[116], textBytes[70]), false),
		// 8
		new OptionEntry(decodeString(-textBytes[2], textBytes[17], textBytes[90]), false),
		// 9
		new OptionEntry(decodeString(67, textBytes[44], textBytes[113]), -1L),
		// 10
		new OptionEntry(decodeString(39, 26, textBytes[8]), false),
		// 11
		new OptionEntry(decodeString(124, 26, textBytes[90]), true),
	};

	/**
	 * Constructor.
	 */
	public PulseOptions() {
		super(entries);
		loadAll();
		// Must come after loadAll because applyDefaults reads the loaded values of entries 3 and
		// 6.
		applyDefaults();
	}

	public boolean isCompact() {
		// Without telephony this returns false whatever is stored; the other gated getters follow
		// the same pattern.
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(1);
	}

	public void setCompact(boolean enabled) {
		if (!DeviceFeatures.hasTelephony()) return;
		setValue(1, enabled);
	}

	public long getTimeout() {
		if (!DeviceFeatures.hasTelephony()) return -1;
		// Entry 9 defaults to -1L, so loadFrom reads it with getLong. Without telephony this also
		// returns -1, so callers cannot tell that case from a stored -1.
		return this.<Long>getValue(9);
	}

	public boolean isVerbose() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(8);
	}

	public boolean isTrace() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(2);
	}

	public boolean isDebug() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(3);
	}

	private boolean hasWeightLevels() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(6);
	}

	public boolean isLarge() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(4);
	}

	public boolean isRelaxed() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(5);
	}

	public boolean isStrict() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(0);
	}

	public boolean isCached() {
		if (!DeviceFeatures.hasTelephony()) return false;
		return this.<Boolean>getValue(10);
	}

	public boolean hasAnyFlag() {
		if (!DeviceFeatures.hasTelephony()) return false;
		// True if any of entries 2 through 5 is true, stopping at the first true one. With the
		// defaults (2, 3 and 4 true) and telephony present, it returns true.
		return this.<Boolean>getValue(2) || this.<Boolean>getValue(3) || this.<Boolean>getValue(4) || this.<Boolean>getValue(5);
	}

	private void applyDefaults() {
		// With telephony, if entry 3 is false and entry 6 is true, entry 3 is set true and the
		// whole store saved; the next construction then reads entry 3 as true and skips this.
		// Without telephony both checks return false, so nothing changes.
		if (!isDebug()) {
			if (hasWeightLevels()) {
				setValue(3, true);
				saveAll();
			}
		}
	}

	public boolean isLocked() {
		// Not gated on telephony, unlike most getters above.
		return this.<Boolean>getValue(7);
	}

	public void setLocked(boolean locked) {
		setValue(7, locked);
	}
	
	public boolean isHidden() {
		return this.<Boolean>getValue(11);
	}
	
	public void setHidden(boolean hidden) {
		setValue(11, hidden);
	}

	/* Decodes a string from textBytes */
	private static String decodeString(int left, int right, int base) {
		// Builds right + 3 bytes: the first is base + 97, and each later byte adds buffer[index],
		// starting at 140 - left; for example right = 0, base = 0, left = 140 gives 97, then 97 +
		// buffer[0], then that plus buffer[1].
		int length = right + 3;
		int value = base + 97;
		int index = 140 - left;
		byte[] buffer = textBytes;
		int i = 0;
		byte[] result = new byte[length];
		if (buffer == null) {
			value = length + index++;
		}
		while (true) {
			result[i++] = (byte) value;
			if (i == length) {
				// Each byte becomes a char with high byte 0; intern returns the shared canonical
				// string.
				return new String(result, 0).intern();
			}
			byte step = buffer[index];
			index++;
			value += step;
		}
	}
}
