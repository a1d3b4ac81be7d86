/*
 * Reads the device's battery charge fraction and a combined screen and charging state from the
 * sticky battery broadcast and the power service. The intent filter action, extra keys and service
 * name are built at runtime by decodeString from the shared byte table. Because the static filter
 * is built during class initialization, encodedData must be declared before batteryFilter.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

/**
 * Functionality relative to Battery
 * 
 */
public final class BatteryUtils {
	private static final byte[] encodedData = { 104, 53, -1, -97, -2, 22,
			-12, 12, -11, 3, 16, -2, 4, 13, -13, 18, 1, 14, -9, 5, 3, 4, 18,
			-5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22,
			-6, 11, 4, -59, 25, 4, 24, 5, -10, 18, 12, 11, -23, 10, -2, 18,
			-2, 3, 4 };
	private static int salt = 123;
	private static IntentFilter batteryFilter = new IntentFilter(
			decodeString(
					encodedData[27],
					encodedData[27] | 17,
					encodedData[15]));

	/**
	 * Builds a string of 37 - 2i bytes. The first byte is 115 - s, and each later byte is the
	 * previous one plus encodedData[pos] - 5, with pos starting at j + 5 and rising by one per
	 * byte. The hibyte constructor maps each byte to a char, and interning makes equal results
	 * share one instance.
	 */
	private static String decodeString(int i, int j, int s) {
		int index = 0;
		int value = 115 - s;
		byte decoded[] = new byte[37 - i * 2];
		int pos = j + 4;
		byte source[] = encodedData;
		int last = decoded.length - 1;
		if (source == null)
			value = pos + last - 5;
		do {
			pos++;
			decoded[index] = (byte) value;
			if (index == last)
				break;
			index++;
			value = value + source[pos] - 5;
		} while (true);
		return (new String(decoded, 0)).intern();
	}

    /**
     * Get current battery level
     * 
     * @param context
     * @return battery level or NaN if it could not be determined
     */
    public static float getBatteryLevel(final Context context) {
        float level = Float.NaN;

        // A null receiver returns the current sticky broadcast, or null, without registering
        // anything.
        final Intent intent = context.getApplicationContext().registerReceiver(null,
                batteryFilter);
        if (intent != null){
			level = getBatteryLevel(intent);
        }

        return level;
    }

    /** The level a battery broadcast carries, as a fraction of its scale. */
    public static float getBatteryLevel(final Intent intent) {
			final int levelValue = intent.getIntExtra(decodeString(
					encodedData[10], encodedData[2], encodedData[37]), -1);
			final int scale = intent.getIntExtra(decodeString(
					encodedData[10], encodedData[9], encodedData[27]), -1);
			// For example, a level of 50 on a scale of 100 gives 0.5. A scale of 0 yields infinity
			// or NaN from float division rather than an exception.
			return levelValue / (float) scale;
    }
    
    public static int getPowerState(final Context context) {
        // Returns -1 before any lookup when there is no usable context.
        if(context == null || context.getApplicationContext() == null){
            return -1;
        }
		final Intent intent = context.getApplicationContext().registerReceiver(
				null, batteryFilter);
		// Only the AC, USB and wireless plug bits count, and a missing broadcast counts as
		// unplugged. For example, a USB value of 2 survives the mask, so charge is true.
		final int power = (intent == null ? 0 : intent.getIntExtra(decodeString(
				encodedData[10] - 1, encodedData[31], encodedData[9]), 0)) & (BatteryManager.BATTERY_PLUGGED_AC
				| BatteryManager.BATTERY_PLUGGED_USB
				| BatteryManager.BATTERY_PLUGGED_WIRELESS);
		final boolean charge = power != 0;
		// Uses isInteractive on newer releases and falls back to isScreenOn on older ones.
		final boolean screen = AndroidVersion.isAtLeastKitKatWatch() ? 
				((PowerManager)context.getSystemService(decodeString(encodedData[10], encodedData[37], encodedData[9]))).isInteractive()
				: ((PowerManager)context.getSystemService(decodeString(encodedData[10], encodedData[37], encodedData[9]))).isScreenOn();
		// -1: unknown;
		// 0: screen off and not plugged in; 1: screen off and plugged in;
		// 2: screen on and not plugged in; 3: screen on and plugged in.
		return (screen ? 2 : 0) | (charge ? 1 : 0);
    }

}
