/*
 * Client-ID license violation whose only constructor supplies a default message, rebuilt by decode
 * from this class's own DATA table and interned.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * License exception related to the client ID.
 */
@PublicAPI
public class SdkLicenseClientIdException extends SdkLicenseViolationException {

	private static final long serialVersionUID = 1L;

	private static final byte[] DATA = new byte[]{111, -12, -18, -18, 36, 1, 9, 16, 12, -7, -62, 74, 16, 4, 3, 16, 13, -77, 48, 2, -29, 76, 26, -1, 0, 16, -6, 6};
	private static int sMask = 138;

	/**
	 * Produces 25 - 3b bytes starting from 3c + 76. Each next byte adds DATA[start + count] - 7,
	 * with start = 3 - 2a, so the arguments must keep every index within DATA.
	 */
	private static String decode(int a, int b, int c) {
		byte[] data = DATA;
		final int initial = c * 3 + 76 ;
		final int start = 3 - (a << 1);

		int count = 0;
		final byte[] result = new byte[25 - b * 3];
		final int last = result.length - 1;
		int value = data == null ? start + last - 7 : initial;

		while (true) {
			result[count] = (byte) value;

			if (count == last) {
				return new String(result, 0);
			}

			value += data[(start + ++count)] - 7;
		}

	}

	public SdkLicenseClientIdException() {
		// All three arguments come from the same DATA entry.
		super(decode(DATA[24], DATA[24], DATA[24]).intern());
	}

}
