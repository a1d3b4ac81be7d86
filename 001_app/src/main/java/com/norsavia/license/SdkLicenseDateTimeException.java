package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * License exception related to the system date and time.
 */
@PublicAPI
public class SdkLicenseDateTimeException extends SdkLicenseException
{

    private static final long serialVersionUID = 1L;

    private static final byte[] DATA = new byte[]{6, -29, -128, -10, -29, 6, -2, -9, -5, 14, 69, -68, 3, -19, 15, -15, 11, -4, 8};
    private static int sMask = 156;

    /**
     * Builds 2a + 16 bytes starting at 2b + 76, each next subtracting a DATA entry read from index
     * c + 5 on. Each byte becomes one char with a zero high byte.
     */
    private static String decode(int a, int b, int c) {
        final int initial = b * 2 + 76 ;
        int count = 0;

        final byte[] data = DATA;
        final int length = a * 2 + 16;
        int index = 4 + c;
        final byte[] result = new byte[length];
        final int last = -1 + result.length;
        int value = data == null ? index - initial : initial;

        while (true) {
            result[count] = (byte) value;

            if (count++ == last) {
                return new String(result, 0);
            }

            value += -data[1 + index++];
        }

    }

    /**
     * Constructs this exception with the default message.
     */
    public SdkLicenseDateTimeException()
    {
        // Default message, used when no custom message is given.
        super(decode(0, 0, -1).intern());
    }

    /**
     * Constructs this exception with the custom message.
     *
     * @param message Custom exception message
     */
    public SdkLicenseDateTimeException(String message)
    {
        super(message);
    }

}
