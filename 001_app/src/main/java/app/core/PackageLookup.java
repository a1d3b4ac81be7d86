package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Static lookups of one installed package by fixed name and version.
 */
public final class PackageLookup {
    private static final byte[] encoded = {13, 13, 35, -79, 16, 2, -59, 65, 6, 10, 16, 2, -59, 65, 6, 10, -65,
            60, 16, -9, 4, -42};
    private static final List<Integer> matchingVersions;
    private static int seed = 130;

    public static PackageInfo findTargetPackage(Context context) {
        // Flags 0 lists every installed package. The first exact name match wins, and null means
        // none.
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            byte b = encoded[5];
            if (decode(b, b - 1, b - 1 + 4).intern().equals(packageInfo.packageName)) {
                return packageInfo;
            }
        }
        return null;
    }

    static {
        // Third version component must be 35 or 36. Arrays.asList gives a fixed-size list.
        Integer[] numArr = new Integer[2];
        numArr[0] = 35;
        numArr[1] = 36;
        matchingVersions = Arrays.asList(numArr);
    }

    /**
     * Returns null when there is no PackageManager or the package is not installed. The lookup
     * failure is only logged.
     */
    public static String getAppLabel(Context context, String str) {
        String str2 = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            str2 = packageManager.getApplicationLabel(applicationInfo).toString();
        }
        return str2;
    }

    public static PackageInfo findVersionedPackage(Context context) {
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            if (matchesListedVersion(packageInfo)) {
                return packageInfo;
            }
        }
        return null;
    }

    public static PackageInfo findPackageWithVersion(Context context) {
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            if (matchesVersion25(packageInfo)) {
                return packageInfo;
            }
        }
        return null;
    }

    private static boolean matchesListedVersion(PackageInfo packageInfo) {
        byte b = encoded[5];
        // The name check ignores case here, unlike the exact match in findTargetPackage.
        if (!packageInfo.packageName.equalsIgnoreCase(decode(b - 1, b - 1, -(b - 1)).intern())) {
            return false;
        }
        try {
            String[] split = packageInfo.versionName.split(decode(0, 0, encoded[4]).intern());
            // Version names with fewer than three parts never match.
            if (split.length < 3) {
                return false;
            }
            return matchingVersions.contains(Integer.valueOf(Integer.parseInt(split[2])));
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    private static boolean matchesVersion25(PackageInfo packageInfo) {
        byte b = encoded[5];
        if (!packageInfo.packageName.equalsIgnoreCase(decode(b - 1, b - 1, -(b - 1)).intern())) {
            return false;
        }
        try {
            String[] split = packageInfo.versionName.split(decode(0, 0, encoded[4]).intern());
            if (split.length < 3) {
                return false;
            }
            // Same checks as the listed-version match, but only 25 is accepted.
            return 25 == Integer.parseInt(split[2]);
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int size, int start, int offset) {
        // Produces size * 5 + 2 characters: the first is start * 7 + 92, and each next one adds a
        // table byte minus 4. Reading starts at offset + 5 because the index advances first, so
        // size 1 gives 7 characters. Callers intern the result.
        int index = offset + 4;
        int position = 0;
        int value = start * 7 + 92;
        int length = size * 5 + 2;
        byte[] source = encoded;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + last - 4;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            byte delta = source[index];
            position++;
            value = value + delta - 4;
        }
    }
}
