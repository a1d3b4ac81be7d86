/*
 * Reports uncaught Java exceptions. The throwable's stack trace is printed into a byte buffer in
 * the default charset and passed to HealthcareReportManager.reportJavaCrash, then forwarded to
 * m_previousHandler if that field was set by whoever installs this handler. getJavaStacktrace
 * separately captures the calling thread's current stack as bytes and logs each frame. decode
 * rebuilds the format and property-key strings from DATA.
 */
package com.norsavia.healthcare;

import android.util.Log;

import com.dorrarex.components.healthcare.HealthcareReportManager;
import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@NotObfuscated
public class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
	/**
	 * volatile, so a handler assigned on one thread is visible to whichever thread crashes.
	 */
	public volatile Thread.UncaughtExceptionHandler m_previousHandler;

	private static final String TAG = UncaughtExceptionHandlerImpl.class.getSimpleName();
	/**
	 * Returns the current thread's stack trace in bytes, logging each frame.
	 */
	@NotObfuscated
	public static Object getJavaStacktrace() {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		StringBuilder stringBuilder = new StringBuilder();
		// The innermost frames are skipped
		for (int i = 3; i < stackTrace.length; i++) {
			StackTraceElement item = stackTrace[i];
			Log.e(TAG, String.format(decode(DATA[6], DATA[6] + 1, DATA[6]).intern(), item.toString()));
			stringBuilder.append(item.toString());
			stringBuilder.append(System.getProperty(decode(sMask & 5, DATA[6], DATA[6]).intern()));
		}

		// Declared as Object, but the value returned is a byte[].
		return stringBuilder.toString().getBytes(Charset.defaultCharset());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Stays null if the charset name is rejected, and that null is still passed to the report.
		byte[] stackTrace = null;
		try {
			ByteArrayOutputStream stacktrace = new ByteArrayOutputStream();
			ex.printStackTrace(new PrintStream(stacktrace, false, Charset.defaultCharset().name()));
			stackTrace = stacktrace.toByteArray();
		} catch (UnsupportedEncodingException e) {
			// Нам такого случиться не может;
		}

		new HealthcareReportManager().reportJavaCrash(stackTrace);

		// Delegation comes after reporting, so the crash is recorded before the previous handler
		// runs.
		if (m_previousHandler != null) {
			m_previousHandler.uncaughtException(thread, ex);
		}
	}


	private static final byte[] DATA = {50, -74, 38, -59, -18, 15, 0, 3, 23, 16, 13, -6, 24, 54, 37, 6, -67, 14, 6, 20, 66, -58, 25, 0, 26, -6, 28, -8, 16, 8};
	private static int sMask = 59;

	/**
	 * Produces 14 - 2c bytes. The first byte is 36a + 72, and each following byte adds 11 -
	 * DATA[index], with index starting at 17 - 13b. The int is truncated to a byte on each store.
	 */
	private static String decode(int a, int b, int c) {
		byte[] data = DATA;
		int index = 17 - b * 13;
		final int length = 14 - c * 2;
		int value = a * 36 + 72;

		int count = 0;

		final byte[] result = new byte[length];

		if (data == null) {
			value = length - index++ + 11;
		}

		while (true) {
			result[count] = (byte) value;

			if (++count == length) {
				return new String(result, 0);
			} else {
				byte delta = data[index++];
				value += -delta;
				value += 11;
			}

		}

	}

}
