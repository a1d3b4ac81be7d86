/*
 * Static device-capability queries. isEmulator always returns false. hasTelephony first asks the
 * package manager for a system feature whose name is built from the byte table, then falls back to
 * the telephony service's phone type. isEnabled reads a volatile flag that starts out true.
 */
package app.core;

import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.evvania.kmsshared.KMSApplication;

public final class DeviceFeatures {
    private static volatile boolean enabled = true;

    public static boolean isEmulator() {
        return false;
    }

    public static boolean hasTelephony() {
        // Needs the application's static appContext to be set before the call, or this dereference
        // fails.
        PackageManager packageManager = KMSApplication.appContext.getPackageManager();
        byte b = encodedBytes[22];
        if (packageManager.hasSystemFeature(decodeString(b - 1, b, b + 1).intern())) {
            return true;
        }
        // flag is 167, which is odd, so flag & 1 passes 1 as the decoder's length argument.
        TelephonyManager telephonyManager = (TelephonyManager) KMSApplication.appContext.getSystemService(decodeString(24, flag & 1, encodedBytes[22]).intern());
        // A phone type of 0 is TelephonyManager.PHONE_TYPE_NONE, so any other type counts as
        // having telephony.
        return telephonyManager.getPhoneType() != 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static final byte[] encodedBytes = {36, -91, -59, 86, 6, -17, 7, -10, -13, -12, -61, 51, -14, 10, -21, 12, -29, 10, -20, -62, 63, -22, 0, -14, 4, -15, 0, -8, 4, -15, 0, -8, -16};
    private static int flag = 167;

    // Decodes an entry of the byte table above into a string.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        byte[] encoded = encodedBytes;
        // Each character after the first adds the next table entry, plus seven, to the previous
        // one, starting from a value derived from valueSeed.
        int len = 26 - (lengthSeed * 21);
        byte[] buf = new byte[len];
        int limit = len - 1;
        int pos = 112 - (valueSeed * 15);
        int off = offsetSeed + 4;
        int i = 0;
        if (encoded == null) {
            pos = off + pos + 7;
        }
        while (true) {
            buf[i] = (byte) pos;
            if (i == limit) {
                return new String(buf, 0);
            }
            off++;
            pos += encoded[off] + 7;
            i++;
        }
    }
}
