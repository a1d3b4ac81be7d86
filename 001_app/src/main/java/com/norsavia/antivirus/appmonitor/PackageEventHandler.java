package com.norsavia.antivirus.appmonitor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evvania.kmsshared.KMSApplication;

/**
 * Hands a newly installed package to the antivirus's new-application scan (with the package's
 * APK path); a package that is gone again by then is skipped.
 */
final class PackageEventHandler {
    private PackageEventHandler() {
    }

    static void handlePackageEvent(String packageName) {
        try {
            ApplicationInfo info = KMSApplication.appContext.getPackageManager().getApplicationInfo(packageName, 0);
            KMSApplication.getInstance().scanNewPackage(packageName, info.sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            // Removed before the broadcast was handled: nothing to scan.
        }
    }
}
