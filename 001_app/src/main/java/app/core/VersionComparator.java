/*
 * Compares two version strings by splitting each on a pattern produced by decodeString, then
 * comparing the parts as integers.
 */
package app.core;

import android.text.TextUtils;

public class VersionComparator {
    private static final byte[] separatorBytes = {6, -29, -128, -10, 0};
    private static int seed = 190;

    /**
     * The result is negative, zero or positive. An empty first string with a non-empty second
     * gives 1 and the reverse gives -1, so an empty version sorts after a present one.
     */
    public static int compareVersions(String str, String str2) {
        if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return 1;
        }
        if (!TextUtils.isEmpty(str) && TextUtils.isEmpty(str2)) {
            return -1;
        }
        byte b = separatorBytes[4];
        String[] split = str.split(decodeString(b, b, b).intern());
        byte b2 = separatorBytes[4];
        String[] split2 = str2.split(decodeString(b2, b2, b2).intern());
        int min = split.length < split2.length ? split.length : split2.length;
        // At most the first four parts are compared. For example, 1,2,3,4,5 against 1,2,3,4,9
        // match here and fall through to the length check, which returns 0.
        if (4 < min) {
            min = 4;
        }
        for (int i = 0; i < min; i++) {
            // A part that is not a number throws NumberFormatException to the caller.
            int parseInt = Integer.parseInt(split[i]);
            int parseInt2 = Integer.parseInt(split2[i]);
            if (parseInt != parseInt2) {
                return parseInt - parseInt2;
            }
        }
        // When the compared parts match, the version with more parts is larger: three parts
        // against two returns 1.
        return split.length == split2.length ? 0 : split.length - split2.length;
    }

    // Decodes an obfuscated string from separatorBytes
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        // Builds 2 + 3*lengthSeed bytes. The first byte is 92 - 4*valueSeed, and each following
        // byte adds key[index] - 46, starting at index 4 - 4*indexSeed.
        int pos = 0;
        byte[] key = separatorBytes;
        int index = 4 - (indexSeed * 4);
        int value = 92 - (valueSeed * 4);
        int length = (lengthSeed * 3) + 2;
        byte[] bytes = new byte[length];
        if (key == null) {
            index++;
            value = (length + value) - 46;
        }
        while (true) {
            bytes[pos++] = (byte) value;
            if (pos == length) {
                return new String(bytes, 0);
            }
            value = value + key[index++] - 46;
        }
    }
}
