/*
 * Wraps another uncaught-exception handler: on a crash it enables and saves the extra options
 * table, logs the throwable at error level with a tag and message rebuilt from keyBytes, then
 * passes the thread and throwable on.
 */
package app.core;

import android.util.Log;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler {
	private static final byte[] keyBytes;
	
	private static int delayCount;
	
	// Rebuilds a string from the running-difference table.
	private static String decodeLogTag(int offset, int size, int seed) {
		// Starts at 107 - offset*22, with length seed*11+7 and table position 21 - size*17; each
		// later byte is the previous one minus keyBytes[pos] minus 7, so (0,0,0) yields 7 bytes
		// using keyBytes[21..26] and (1,1,1) yields 18 bytes using keyBytes[4..20].
		int value = 107 - offset * 22;
		int length = seed * 11 + 7;
		int index = 0;
		int pos = 21 - size * 17;
		byte[] keys = keyBytes;
		byte[] result = new byte[length];
		if (keys == null) {
			int prev = pos;
			pos++;
			value = prev + -value - 7;
		}
		for (int last = length - 1; true; ++index) {
			result[index] = (byte) value;
			if (index == last) {
				return new String(result, 0);
			}
			final byte delta = keys[pos];
			pos++;
			value = value + -delta - 7;
		}
	}
	
	static {
		keyBytes = new byte[] {115, -94, 27, -73, -32, 4, -5, -27, 7, -8, -19, 77, -76, -26, 14, -9,
				-18, -11, 4, -13, -6, 3, -25, 4, -4, -14, -7};
		
		delayCount = 20;
	}
	
	private final Thread.UncaughtExceptionHandler defaultHandler;
	
	public CrashLogHandler(Thread.UncaughtExceptionHandler handler) {
		
		defaultHandler = handler;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		DescriptorTable options = OptionRegistry.getExtraOptions();
		options.setEnabled(true);
		options.save();
		Log.e(decodeLogTag(0, 0, 0).intern(), decodeLogTag(1, 1, 1).intern(), e);
		// Delegates only after the save and the log, so both happen before the wrapped handler
		// runs.
		defaultHandler.uncaughtException(thread, e);
	}
}
