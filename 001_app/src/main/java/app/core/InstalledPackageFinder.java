package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

public class InstalledPackageFinder {
    private static final byte[] encoded = {34, -58, -38, 5, -13, 1, 62, -62, -3, -7, 8, -7};
    private static int seed = 98;

    /**
     * Exact, case-sensitive name match. Returns the first hit, or null.
     */
    public static PackageInfo findInstalledPackage(Context context) {
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            byte b = encoded[5];
            if (decode(b - 1, b - 1, b - 1).intern().equals(packageInfo.packageName)) {
                return packageInfo;
            }
        }
        return null;
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int offset, int size, int start) {
        // Produces size * 2 + 9 characters: the first is start * 3 + 99, and each next one
        // subtracts a table byte and 1. Reading starts at index 4 - offset * 3, so offset 0 with
        // size 0 gives 9 characters from index 4 on.
        int length = size * 2 + 9;
        int value = start * 3 + 99;
        int index = 3 - offset * 3;
        int position = 0;
        byte[] source = encoded;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -index - 1;
        }
        while (true) {
            result[position] = (byte) value;
            int current = position;
            index++;
            position++;
            if (current == last) {
                return new String(result, 0);
            }
            value = value + -source[index] - 1;
        }
    }
}
