/*
 * Hosts only the rate-us dialog, which it shows under a tag built by decodeText.
 */
package com.evvania.rateus.gui;

import android.os.Bundle;

import app.core.RateUsDialog;
import app.core.TrackedActivity2;

public class KMSRateUsActivity extends TrackedActivity2 {
	private static final byte[] encodedBytes = { 6, -29, -128, -10, -8, -12, 22, 23, -23 };
	private static int key = 197;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the dialog itself, so showing it again would
		// add a second copy.
		if (savedInstanceState == null) {
			RateUsDialog.newInstance().show(getSupportFragmentManager(), decodeText(0, 0, 0).intern());
		}
	}

	// Decodes a string from the encoded byte table.
	private static String decodeText(int offset, int seed, int shift) {
		// With shift 0 the result has 6 bytes; the first is 82 + 2*offset, and each later one
		// subtracts the next table byte and adds 7, reading from index 2*seed + 4.
		int length = 6 - shift * 4;
		byte[] byteArray = encodedBytes;
		int i = 0;
		int index = seed * 2 + 4;
		int stateSeed = offset * 2 + 82;
		byte[] result = new byte[length];
		if (byteArray == null) {
			stateSeed = length + -index + 7;
			index++;
		}

		for (;;) {

			result[i++] = (byte) stateSeed;
			if (i == length)

				return new String(result, 0);
			stateSeed = stateSeed + -byteArray[index] + 7;
			index++;
		}
	}
}
