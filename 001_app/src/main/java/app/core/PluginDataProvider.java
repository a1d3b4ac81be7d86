/*
 * Answers plugin requests for host data and accepts one setting back from plugins. getSdkData
 * matches the identifier against keys decoded at call time by decodeString and returns the native
 * handle, plugin info, plugin data or build number. setSdkData stores a single boolean that
 * getPluginFlag later reports.
 */
package app.core;

import com.norsavia.plugins.SdkDataProvider;
import com.norsavia.plugins.impl.PluginManagerImpl;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.Map;

/**
 * Class for exchanging data with plugins.
 */
public final class PluginDataProvider implements SdkDataProvider {

	// {{{ SdkDataProvider

	@Override
	public Object getSdkData(String type, String identifier) {
		// Lowercasing once lets the first two keys match in any case, while the last two compare
		// the raw identifier and match only in exact case; a null identifier throws
		// NullPointerException here.
		final String lowerIdentifier = identifier.toLowerCase();
		if (decodeString(encodedKeys[21], encodedKeys[22], encodedKeys[8]).equals(lowerIdentifier)) {
			return ServiceLocator.getInstance().getNativeHandle();
		} else if (decodeString(encodedKeys[74], -encodedKeys[31], encodedKeys[42]).equals(lowerIdentifier)) {
			return PluginManagerImpl.getInstance().getPluginInfo(type);
		} else if (decodeString(encodedKeys[74], encodedKeys[21], 101).equals(identifier)) {
			return PluginManagerImpl.getInstance().getPluginData(type);
		} else if (decodeString(encodedKeys[74], encodedKeys[6], 88).equals(identifier)) {
			return LicenseConfig.getInstance().getBuildNumber();
		} else {
			// An identifier matching none of the keys yields null rather than an error.
			return null;
		}
	}

	@Override
	public void setSdkData(String type, String identifier, Object data) {
		// Only one type and identifier pair is acted on; any other pair, or data that is not a
		// Map, leaves pluginFlag unchanged.
		if (decodeString(encodedKeys[46], encodedKeys[7], seed & 0x76).equals(type)) {
			if (decodeString(encodedKeys[46], -encodedKeys[31], 121).equals(identifier)) {
				if (data instanceof Map<?, ?>) {
					final Map<?, ?> params = (Map<?, ?>)data;
					final Object state = params.get(decodeString(encodedKeys[74], encodedKeys[46], encodedKeys[46] | 0x2b));
					// The value is cast and unboxed, so a missing key or null value throws
					// NullPointerException and a non-Boolean value throws ClassCastException.
					pluginFlag = (Boolean)state;
				}
			}
		}
	}

	// }}}

	/** Flag passed in by a plugin through {@link #setSdkData}. */
	private boolean pluginFlag;

	/** Returns the flag passed in by a plugin.
	 * @return the last value set by a plugin. */
	boolean getPluginFlag() {
		return pluginFlag;
	}

	private static final byte[] encodedKeys =
		{
			103, 94, 107, -50, 7, -8, 2, 23, -1, 7, -15, 19, -9, 23, -7, 17, -13, -2, 21, 3, -2, 9, 10, -11, 17, -11, 23, -8, -5, 25, -1, -12, 19
			, -9, 23, -7, 17, -13, -2, 17, 1, -3, 20, -13, 21, -5, 0, 18, 6, 1, -8, 6, 18, 4, -16, 17, 1, 14, 5, 16, 2, -59, 65, -6, 22, 1, -7, 17, 5
			, -4, 18, -71, 70, 0, 13, -10, 6, 9, 9, -65, 65, -1, 14, -62, 33, 31, 14, -28, 32, 13, -10, 6, 9, -11, 21, 6, -2, -5, 17, -15, 19, 11
			, -4, -7, 7, 17, -11, 23, -8, -5, 25, -1, -12, 21, 0, 13, -10, 6, 9, -11, 8, 16, 3, -4, 7, 2, 16, 3, -4, 7, 2, -4, 24, 5, -15, 23, -7
			, 14, 5, -7, -2, 0, 20, 5, 8, -7, 10, 3, 9
		};
	private static int seed = 191;

	/**
	 * Builds a string of 12 + start characters: the first is 99 + shift, and each later one adds
	 * table[position] - 4, reading from index 5 + end onward, so start -1 gives 11 characters read
	 * from indexes 5 + end through 14 + end.
	 */
	private static String decodeString(int shift, int start, int end) {
		int index = 0;
		final int count = 12 + start;
		int current = 99 + shift;
		final byte[] table = encodedKeys;
		int position = 4 + end;
		final byte[] buffer = new byte[count];
		if (table == null) {
			current = current + count - 4;
		}
		for ( ; ; ) {
			position++;
			buffer[index ++] = (byte)current;
			if (index == count) {
				// The high-byte String constructor maps each byte to a char with a zero high byte,
				// and interning makes equal results share one instance.
				return new String(buffer, 0).intern();
			}
			current = current + table[position] - 4;
		}
	}

}
