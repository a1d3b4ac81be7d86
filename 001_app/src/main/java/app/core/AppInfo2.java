/*
 * Gathers, for installed packages, the package name, APK source directory, installer package name
 * and a statistics string, and flags whether the installer is in a fixed set of names.
 * getInstalledAppInfos walks the PackageManager list and sends each entry through fromPackageInfo.
 * fromPackageName looks up one package and then uses the same path. The installer flag is computed
 * once in the constructor from two static sets built from encodedBytes during class
 * initialization, and instances do not change after creation.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.norsavia.shared.SdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppInfo2 {

    private final String packageName;
    private final String sourceDir;
    private final String installerPackage;
    private final String statisticsString;
    private final boolean trustedInstaller;


    /**
     * Shared input table for decodeString. The static sets below take both their decode arguments
     * and their contents from it, so it must stay declared before them to be filled in first
     * during static initialization.
     */
    private static final byte[] encodedBytes = new byte[]{16,
            -67, 86, -75, -12, 2, 63, -69, 18, -12, -6, -2, 7, 7, 57, -51, -13, 10, -14, 3, 6, 5, 54,
            -51, -15, 0, 66, -73, 22, -19, 17, -5, -5, 12, -13, 13, -6, 2, -13, -12, 2, 63, -69, 14, 2,
            53, -61, -3, -1, -9, 74, -53, -12, 1, -6, 19, -8, -5, 9, -13, 17, -6, 2, -9, -6, -12, 2, 63,
            -69, 14, 2, 53, -51, -13, 10, -14, 3, 6, 5, 54, -55, 4, -18, -6, 44, -34, -7, 17, -13, -12, 2,
            63, -69, 14, 2, 53, -51, -13, 10, -14, 3, 6, 5, 54, -51, -15, 0, 66, -69, 18, -12, -6, -2, 7,
            7, 6, -15, 0, -3, -12, 2, 63, -51, -13, 10, -14, 3, 6, 5, 54, -72, 17, -9, 10, -5, -5, 7, -12,
            2, 63, -69, 14, 2, 53, -51, -13, 10, -14, 3, 6, 5, 54, -66, -2, 13, -7, -3, 14, -3, -5, -5,
            -5, -1, 19, -11, 0, 7, -13, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5,
            54, -56, 1, 0, 1, 2, 1, -2, -8};


    private static int magicNumber;

    private static final String TAG = AppInfo2.class.getSimpleName();


    // Decodes a string from encodedBytes.
    private static String decodeString(int length, int offset, int key)
    {
        // The output holds length + 19 bytes and starts with 99 - offset * 2. Each later byte
        // subtracts the next table byte, reading from index 168 - key onward.
        int n = 168 - key;
        int size = length + 19;
        int i = 99 - offset * 2;
        byte[] data = encodedBytes;
        int k = -1;
        byte[] dst = new byte[size];
        int stop = size - 1;
        if (data == null)
        {
            i = stop + -n;
            n++;
        }
        while (true)
        {
            k++;
            dst[k] = (byte)i;
            if (k == stop) {
                // The deprecated String(byte[], int) constructor uses 0 as the high byte of every
                // char, so each byte becomes one char in the range 0..255. intern lets equal
                // results share one instance.
                return new String(dst, 0).intern();
            }
            i += -data[n];
            n++;
        }
    }


    static {
        magicNumber = 218;
    }


    AppInfo2(String packageName, String sourceDir, String installerPackage, String statisticsString) {
        this.packageName = packageName;
        this.sourceDir = sourceDir;
        // The platform returns null when no installer is recorded. That case becomes empty, so
        // getInstallerPackage never returns null and the set lookups always get a non-null key.
        this.installerPackage = installerPackage != null ? installerPackage : "";
        this.statisticsString = statisticsString;
        // Computed once here. Static initialization of both sets has finished before any
        // constructor can run.
        this.trustedInstaller = isKnownInstaller(this.installerPackage);
    }

    public static List<AppInfo2> getInstalledAppInfos(Context context) {
        // Flag 0 requests no extra PackageInfo sections, and later steps read only fields that are
        // present by default.
        List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
        List<AppInfo2> apps = new ArrayList<AppInfo2>(pkgList.size());
        for (PackageInfo packageInfo : pkgList) {
            try {
                // A package whose installer lookup fails is skipped, for example one uninstalled
                // while the loop runs, so the result can be shorter than pkgList.
                apps.add(fromPackageInfo(context, packageInfo));
            } catch (NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    public static AppInfo2 fromPackageInfo(Context context, PackageInfo packageInfo)
            throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String installerPackage;
        try {
            // getInstallerPackageName throws IllegalArgumentException for a package that is not
            // installed. Converting it lets callers handle a single checked exception.
            installerPackage = pm.getInstallerPackageName(packageInfo.packageName);
        } catch (IllegalArgumentException e) {
            throw new NameNotFoundException(packageInfo.packageName);
        }
        return new AppInfo2(packageInfo.packageName,
                packageInfo.applicationInfo.sourceDir,
                installerPackage,
                SdkUtils.getPackageStringForStatistics(packageInfo));
    }

    static AppInfo2 fromPackageName(Context context, String packageName)
            throws NameNotFoundException {
        // getPackageInfo throws NameNotFoundException when packageName is not installed, and that
        // exception propagates unchanged.
        PackageInfo packageInfo = context
                .getPackageManager().getPackageInfo(packageName, 0);
        return fromPackageInfo(context, packageInfo);
    }

    /**
     * Both sets hold decodeString results, using entries of encodedBytes as the length, offset and
     * key arguments. They are read-only once class initialization is done.
     */
    private static final Set<String> trustedInstallers = Collections.unmodifiableSet(new HashSet<String>(
            Arrays.asList(decodeString(encodedBytes[25], encodedBytes[25], encodedBytes[25]| 49),
                    decodeString(encodedBytes[174], encodedBytes[25], encodedBytes[25])
            )
    ));

    private static final Set<String> knownInstallers =
            Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
                    decodeString(encodedBytes[33], encodedBytes[25], encodedBytes[25]| 79),
                    decodeString(encodedBytes[174], encodedBytes[25], encodedBytes[25]| 129),
                    decodeString(encodedBytes[20], encodedBytes[25], encodedBytes[25]| 103),
                    decodeString(encodedBytes[30], encodedBytes[25], encodedBytes[25]| 164),
                    decodeString(encodedBytes[35], encodedBytes[25], encodedBytes[25]| 31)
            ))
    );

    private static boolean isKnownInstaller(String installerPackage) {
        // Membership in either set gives true, so isTrustedInstaller does not tell the two sets
        // apart.
        return trustedInstallers.contains(installerPackage) ||
                knownInstallers.contains(installerPackage);
    }

    public String getStatisticsString() {
        return statisticsString;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public boolean isTrustedInstaller() {
        return trustedInstaller;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstallerPackage() {
        return installerPackage;
    }
}
