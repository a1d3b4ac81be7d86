/*
 * Immutable ThreatInfo value holding one engine detection: virus and object names, file path,
 * package name and three flags. Every getter returns the value given to the constructor, and
 * isDeviceAdminThreat ignores its Context argument. toString joins the fields with labels rebuilt
 * from ENCODED, wrapping the string fields in single quotes.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.ThreatInfo;

public final class ThreatRecord2 implements ThreatInfo {

    private static final byte[] ENCODED = {35, 68, 127, -5, 23, -66, 47, -31, 59, -30, 8, 5, 28, 44, -26, 14, 13, 3, 48,
            -16, 3, 8, 18, 12, 50, -36, 11, 15, 14, 17, 13, -8, 22, 5, 12, 37, -9, 1, 24, 15, -8, 54, -26, 19, 2, -1,
            25, 34, -8, 2, 8, 13, 48, -8, -1, 19, 51, 33, 23, -66, 50, -24, 8, 18, 42, -36, 20, 11, 39, -6, -8, 23, 54,
            33, 23, -66, 52, -22, -6, 24, 17, 9, 47, -24, 2, 15, 6, 37, -9, 1, 24, 15, -8, 66, 23, -66, 41, -8, 3, 16,
            13, -6, 49, -8, -1, 19, 51, 33, 23, -66, 47, -31, 61, -36, 11, 15, 14, 17, 13, -8, 22, 5, 12, 60, 23, -66,
            49, -19, -4, 47, -6, 9, 3, 21, 5, 13, 34, -8, -1, 19, 51, 33};
    private static int seed = 102;

    private final String objectName;
    private final String virusName;
    private final String filePath;
    private final boolean application;
    private final String packageName;
    private final boolean isDdeviceAdminThreat;
    private final boolean isCloudCheckFailed;

    /**
     * appProcessed becomes the isApplication flag. Null strings are stored as given and appear as
     * null in toString.
     */
    public ThreatRecord2(String virusName, String objectName, String filePath, boolean appProcessed, String packageName, boolean isDeviceAdminThreat, boolean isCloudCheckFailed) {
        this.virusName = virusName;
        this.objectName = objectName;
        this.filePath = filePath;
        this.application = appProcessed;
        this.packageName = packageName;
        isDdeviceAdminThreat = isDeviceAdminThreat;
        this.isCloudCheckFailed = isCloudCheckFailed;
    }

    @Override
    public String getVirusName() {
        return virusName;
    }

    @Override
    public String getObjectName() {
        return objectName;
    }

    @Override
    public String getFileFullPath() {
        return filePath;
    }

    @Override
    public boolean isApplication() {
        return application;
    }

    @Override
    public boolean isDeviceAdminThreat(Context context) {
        return isDdeviceAdminThreat;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean isCloudCheckFailed() {
        return isCloudCheckFailed;
    }

    @Override
    public String toString() {
        // Each label comes from decode, with first, size and offset taken from ENCODED or derived
        // from seed; each label is 34 minus its size argument long. The first label uses
        // ENCODED[37]-1 for both first and size.
        int base = ENCODED[37] - 1;
        return decode(base, base, ENCODED[133]) + virusName + "'" +
                decode(ENCODED[37], ENCODED[43], 90) + objectName + "'" +
                decode(ENCODED[37], ENCODED[29], ENCODED[41]) + filePath + "'" +
                decode(ENCODED[37], ENCODED[29], seed + 2) + application +
                decode(ENCODED[37], ENCODED[27], 120) + packageName + "'" +
                decode(ENCODED[37], ENCODED[16], seed & 0x1df) + isDdeviceAdminThreat +
                decode(ENCODED[37], ENCODED[23], ENCODED[37] - 1) + isCloudCheckFailed +
                "}";
    }

    /**
     * Rebuilds a string of 34-size chars. It starts at 65-21*first, and each next char adds 11
     * minus the following ENCODED byte, read from index offset+5 on. The result is interned, so
     * repeated labels share one instance.
     */
    private static String decode(int first, int size, int offset) {
        int length = 34 - size;
        int pos = offset + 4;
        int count = 0;
        int ch = 65 - first * 21;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        if (data == null) {
            ch = length + -pos++ + 11;
        }
        while (true) {
            out[count++] = (byte) ch;
            if (count == length) {
                return new String(out, 0).intern();
            }
            byte delta = data[pos];
            pos++;
            ch = ch + -delta + 11;
        }
    }
}
