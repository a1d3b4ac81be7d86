/*
 * License exception for network failures. Neither constructor sets an error code, so the base
 * class leaves it at 0. The default message is rebuilt by decode and interned.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * License exception related to the network.
 */

@PublicAPI
public class SdkLicenseNetworkException extends SdkLicenseException {

	private static final long serialVersionUID = 1L;

	private static final byte[] DATA = new byte[]{16, 51, 82, -98, 25, -10, -2, 5, 1, -18, -73, 74, -13, 11, -1, -12, -1, -11};
	private static int sMask = 24;

	/**
	 * Produces 3a + 15 bytes, the first being 4c + 76. index is advanced before each read, so the
	 * first delta is DATA[b + 5], and each step adds delta + 4.
	 */
	private static String decode(int a, int b, int c) {

		final byte[] data = DATA;
		final int length = a * 3 + 15;
		int value = c * 4 + 76;
		int index = b + 4;

		int count = 0;

		final byte[] result = new byte[length];
		final int last = length - 1;

		if (data == null) {
			value = value + index + 4;
		}

		while (true) {
			result[count] = (byte) value;
			index++;

			if (count == last) {
				break;
			}

			byte delta = data[index];
			count++;
			value = value + delta + 4;
		}

		return new String(result, 0);

	}

	public SdkLicenseNetworkException() {
		super(decode(DATA[8] - 1, DATA[14], DATA[14] + 1).intern());
	}

	public SdkLicenseNetworkException(String detailMessage) {
		super(detailMessage);
	}

}
