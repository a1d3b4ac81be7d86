package core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * How the Play services checks read a package version and the device: the version without its
 * last three digits (the build variant), the variant digit 3 of the watch builds, and whether the
 * device is a watch (a watch asks the user to update on the phone: status 42).
 */
final class PackageVersions {
    private PackageVersions() {
    }

    /** The version without its last three digits; -1 stays -1. */
    static int normalizeVersion(int versionCode) {
        return versionCode == -1 ? -1 : versionCode / 1000;
    }

    /** A watch build of the services (variant digit 3) is not checked against the phone's. */
    static boolean isVersionExempt(int versionCode) {
        return (versionCode % 1000) / 100 == 3;
    }

    static boolean isDeviceExempt(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}
