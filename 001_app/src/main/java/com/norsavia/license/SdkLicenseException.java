/*
 * Base checked exception for license verification that carries an int error code. The code is 0
 * unless the two-argument constructor is used. The no-argument constructor uses an interned
 * message that decode rebuilds from DATA.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * This is general exception for license verification.
 */
@PublicAPI
public class SdkLicenseException extends Exception
{
    private static final long serialVersionUID = 1L;

    private static final byte[] DATA = new byte[]{38, 6, 122, 22, -22, 13, 5, -2, 2, 21};
    private static int sMask = 91;

    /**
     * Produces 7 - 4a bytes. The first byte is 3c + 76, and each following byte adds 7 -
     * DATA[index], with index starting at 4b + 4.
     */
    private static String decode(int a, int b, int c) {
        int value = c * 3 + 76;
        int count = 0;
        int index = b * 4 + 4;
        final int length = 7 - (a << 2);

        byte[] data = DATA;
        final byte[] result = new byte[length];

        if (data == null) {
            value = index - length + 7;
            index++;
        }

        while (true) {
            result[count++] = (byte) value;

            if (count == length) {
                return new String(result, 0);
            }

            value += -data[index++] + 7;
        }

    }

    /**
     * Final, and assigned exactly once in each constructor.
     */
    private final int mErrorCode;

    public SdkLicenseException()
    {
        super(decode(0, 0, 0).intern());
        mErrorCode = 0;
    }

    public SdkLicenseException(String detailMessage)
    {
        super(detailMessage);
        mErrorCode = 0;
    }

    public SdkLicenseException(final String detailMessage, final int errorCode) {
        super(detailMessage);
        mErrorCode = errorCode;
    }

    /**
     * Returns 0 for objects built with either of the first two constructors.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

}
