/*
 * Wraps a Session.AuthorizationRequest as a Session.StartActivityDelegate whose two delegate
 * methods both refuse to run. Each throws UnsupportedOperationException with a message that
 * decodeText rebuilds at call time, using one byte of encodedData as the seed for all three
 * parameters, so these methods never use the held request.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

public class AuthCallbackWrapper
		implements
			Session.StartActivityDelegate {
	private static final byte[] encodedData = { 82, -34, -54, 54,
			-31, -14, -1, -2, -6, 83, -68, -16, 12, 3, -20,
			14, 68, -66, -14, 77, -34, -53, 0, 11, -8, -4,
			8, -18, 24, -20, 10, -7, 0, 27, -20, -13, -5, 15,
			-15, -2, 83, -88, 13, -12, 11, -8, -7, 0, 83, -66,
			64, -87, 20, -12, 2, 4, 67, -34, -35, -18, 10,
			-14, 12, -12, -6, 88, -80, -4, 81, -39, -45, 16,
			-7, -7, 7, -10, -7 };
	private static int seed = 207;

	/**
	 * Set only by the constructor; neither delegate method reads it.
	 */
	final Session.AuthorizationRequest request;

	public AuthCallbackWrapper(Session.AuthorizationRequest request) {
		this.request = request;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The same byte feeds the value, the length and the start index, so both methods produce
		// the same message, and interning it shares one String instance.
		final byte key = encodedData[22];
		throw new UnsupportedOperationException(
				decodeText(key, key, key).intern());
	}

	@Override
	public Activity getActivityContext() {
		final byte key = encodedData[22];
		throw new UnsupportedOperationException(
				decodeText(key, key, key).intern());
	}

	// Rebuilds a string from the running differences stored in encodedData.
	private static String decodeText(int valueSeed, int lengthSeed, int indexSeed) {
		byte[] data = encodedData;
		int writeIndex = 0;
		// Length grows by three per unit of lengthSeed, while the value and start index shift with
		// their own seeds, so the three arguments must match the table layout or the loop can read
		// past encodedData and throw ArrayIndexOutOfBoundsException.
		int length = lengthSeed * 3 + 74;
		byte[] buf = new byte[length];
		int value = 67 - valueSeed * 3;
		int readIndex = 4 - indexSeed * 2;
		if (data == null) {
			readIndex++;
			value = value + -length - 1;
		}

		while (true) {
			buf[writeIndex] = (byte) value;
			++writeIndex;
			if (writeIndex == length) {
				// The String(byte[], int) constructor takes each byte as the low half of a char,
				// with the given high byte of 0.
				return new String(buf, 0);
			}

			// Each following char is the previous value minus the stored byte minus one, so the
			// table holds running differences rather than the characters themselves.
			value = value + -data[readIndex] - 1;
			++readIndex;
		}
	}
}
