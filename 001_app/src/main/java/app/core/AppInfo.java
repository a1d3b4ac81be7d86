/*
 * Holds the application-wide options kept under registry id 8: a timestamp, a boolean flag, two
 * integers, a name, a version code and three strings. Each entry's key is rebuilt by decodeString
 * from the byte table when the class initializes. The constructor loads every entry from the
 * shared JSON preference store. The static accessors go through OptionRegistry.getAppOptions, so
 * the first call to any of them builds and loads this store.
 */
package app.core;

public class AppInfo extends OptionRegistry.OptionStore {
	private final static byte[] textBytes = new byte[]{100, -79, -96, -57, -14, 22, -12,
		-16, 38, -4, -23, 24, 7, -5, -8, 21, 4, -31, 18, 22, -12, 2, -11, 18, 16, -14, 22,
		-12, -15, 24, 10, 11, -48, 40, -5, 14, 6, -5, 6, 12, 4, 4, -30, 19, 1, 16, -27, 37,
		0, -8, -11, 18, 16, -9, 13, -10, -1, 22, 2, -32, 37, 0, -8, -11, 18, 16, -8, 10,
		11, -34, 22, -1, 21, -1, 2, -14, 22, -12, -14, 23, 13, -10, -1, 22, 2, -45, 47, 9,
		-4, 9, -14, 22, -12, -15, 36, -16, 22, -12, -8, 22, -12, 16, -31, 37, -10, 17, 3,
		-11, 2, -17, 37, 0, -8, -11, 18, 16};
	/**
	 * seed must stay declared above entries, because static fields initialize in textual order and
	 * entries' initializer reads it; declared below, it would still read as 0 there.
	 */
	private static int seed = 21;
	/**
	 * Entry 0 defaults to the current time plus 15 days (15*24*60*60*1000 = 1,296,000,000 ms),
	 * fixed once at class initialization; because the default is a Long, OptionEntry.loadFrom
	 * reads it with getLong.
	 */
	private static final OptionEntry<?>[] entries = new OptionEntry[]{
		// 0
		new OptionEntry(decodeString(textBytes[21], textBytes[56], -textBytes[14]), System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000L),
		// 1
		new OptionEntry(decodeString(textBytes[21], seed - 1, -textBytes[13]), false),
		// 2
		new OptionEntry(decodeString(textBytes[21], textBytes[21] | 0x44, textBytes[106]), 0),
		// 3
		new OptionEntry(decodeString(textBytes[21], seed | 0x40,
			textBytes[30]), 1),
		// 4
		new OptionEntry(decodeString(-textBytes[14], textBytes[87], textBytes[12]), ""),
		// 5
		new OptionEntry(decodeString(textBytes[44], textBytes[44] | 0x3c, textBytes[87]),
			0),
		// 6
		new OptionEntry(decodeString(textBytes[35], 33, textBytes[106]), ""),
		// 7
		new OptionEntry(decodeString(-textBytes[14], -textBytes[14] | 0x55,
			textBytes[48]), ""),
		// 8
		new OptionEntry(decodeString(textBytes[48], -textBytes[32], -textBytes[13]), ""),
	};

	public static boolean isDebugBuild() {
		return OptionRegistry.getAppOptions().<Boolean>getValue(1);
	}

	/**
	 * Constructor.
	 */
	public AppInfo() {
		// entries is static, so every AppInfo instance shares the same OptionEntry objects and the
		// values loaded into them.
		super(entries);
		loadAll();
	}

	public static String getAppName() {
		return OptionRegistry.getAppOptions().<String>getValue(4);
	}

	public static int getVersionCode() {
		return OptionRegistry.getAppOptions().<Integer>getValue(5);
	}

	/* Decodes a string from textBytes */
	private static String decodeString(int index, int k, int n) {
		// Builds 19 - n bytes: the first is 116 - index, and each later byte adds chars[position]
		// - 3, with position starting at k + 5; for example n = 16, index = 50, k = 0 gives three
		// bytes, 66 and then two more using textBytes[5] and textBytes[6].
		int length = 19 - n;
		int offset = 116 - index;
		int position = k + 4;
		int i = -1;
		byte[] chars = textBytes;
		byte[] result = new byte[length];
		int last = length - 1;
		if (chars == null) {
			offset = offset + position - 3;
		}
		while (true) {
			i++;
			result[i] = (byte) offset;
			position++;
			if (i == last) {
				// String(byte[], 0) gives each byte a char with high byte 0, so negative bytes
				// become chars 128 to 255; intern returns the shared canonical instance.
				return new String(result, 0).intern();
			}
			offset = offset + chars[position] - 3;
		}
	}
}
