/*
 * Parent exception for failed license verification, which the client-ID exception extends. Besides
 * the default and custom-message constructors, it forwards an error code to the base class. The
 * default message is rebuilt from DATA.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * This is exception of the situation when license verification was failed.
 */
@PublicAPI
public class SdkLicenseViolationException extends SdkLicenseException {

	private static final long serialVersionUID = 1L;

	private static final byte[] DATA = new byte[]{85, -106, -100, -22, -21, 14, 6, -1, 3, 22, 77, -78, 21, 2, 11, 19, -11, 19, 2, 9};
	private static int sMask = 215;

	/**
	 * count starts at -1 and index at b + 4, and both advance at the top of each pass. The first
	 * byte is 76 - 4c, the first delta read is DATA[b + 5], and each of the 17 - 3a bytes after it
	 * adds 8 - delta.
	 */
	private static String decode(int a, int b, int c) {
		int index = b + 4;
		int count = -1;
		int value = 76 - c * 4;
		final int length = 17 - a * 3;
		final byte[] data = DATA;
		final byte[] result = new byte[length];
		final int last = length - 1;

		if (data == null) {
			value = value - last + 8;
		}

		while (true) {
			count++;
			index++;
			result[count] = (byte) value;

			if (count == last) {
				break;
			}

			value += -data[index] + 8;
		}

		return new String(result, 0);

	}

	public SdkLicenseViolationException() {
        // Every argument is derived from DATA[7].
        super(decode(DATA[7] + 1, DATA[7], DATA[7] + 1).intern());
	}

	public SdkLicenseViolationException(String detailMessage) {
		super(detailMessage);
	}

	public SdkLicenseViolationException(final String detailMessage, final int errorCode) {
		super(detailMessage, errorCode);
	}
}
