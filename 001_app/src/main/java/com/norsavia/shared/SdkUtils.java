package com.norsavia.shared;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;

import com.norsavia.antivirus.ThreatInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device helpers of the antivirus SDK: storage roots, installed packages, APK signatures.
 */
public final class SdkUtils {
    /** The device's form; the ordinal (0 a phone, 1 a tablet) is what the native side is sent. */
    public enum DeviceType { Phone, Tablet }

    /** A tablet from 600dp smallest width, the rule TabletDetector uses. */
    public static DeviceType getDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? DeviceType.Tablet : DeviceType.Phone;
    }

    private static volatile String osVersion;
    private static volatile String deviceId;
    private static volatile String dataDir;
    private static volatile String externalDir;

    private SdkUtils() {
    }

    /** Called once the SDK's native libraries are loaded; there are no shared tasks to prepare. */
    public static void initCommonTasks() {
    }

    /** The environment the SDK reports: the platform's version and the device's id. */
    public static void initializeEnv(String release, String id) {
        osVersion = release;
        deviceId = id;
    }

    /** The SDK's folders: the application's data folder and the external storage. */
    public static void a(String appDataDir, String externalStorageDir) {
        dataDir = appDataDir;
        externalDir = externalStorageDir;
    }

    /** Releases the environment given by initializeEnv and a. */
    public static void b() {
        osVersion = null;
        deviceId = null;
        dataDir = null;
        externalDir = null;
    }

    /**
     * The external storage roots: the primary one and those listed in SECONDARY_STORAGE. With
     * includeUnmounted false only roots that exist are given.
     */
    public static ArrayList<String> getStoragePaths(boolean includeUnmounted) {
        ArrayList<String> paths = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && (includeUnmounted || primary.exists())) {
            paths.add(primary.getAbsolutePath());
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                if (!path.isEmpty() && !paths.contains(path) && (includeUnmounted || new File(path).exists())) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    /** The installed applications, or an empty list when the package manager fails. */
    public static List<ApplicationInfo> getInstalledApplications(Context context, int flags) {
        try {
            return context.getPackageManager().getInstalledApplications(flags);
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the APK of the threat is signed with one of the trusted signatures (the program's
     * own), so a suspicious verdict on it is not reported.
     */
    public static boolean checkApkCertificateTrusted(Context context, ThreatInfo info, Signature[] trusted) {
        return checkApkSignaturesTrusted(trusted, getSignatures(context, info));
    }

    /** The signatures of the APK the threat was found in, or null when it is not a readable APK. */
    public static Signature[] getSignatures(Context context, ThreatInfo info) {
        String path = info.getFileFullPath();
        if (path == null) {
            return null;
        }
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        return archive != null ? archive.signatures : null;
    }

    /** True when one of the signatures is among the trusted ones. */
    public static boolean checkApkSignaturesTrusted(Signature[] trusted, Signature[] signatures) {
        if (trusted == null || signatures == null) {
            return false;
        }
        for (Signature signature : signatures) {
            for (Signature own : trusted) {
                if (signature.equals(own)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A package as the statistics report it: name, version code and version name. */
    public static String getPackageStringForStatistics(PackageInfo packageInfo) {
        return packageInfo.packageName + ";" + packageInfo.versionCode + ";" + packageInfo.versionName;
    }

    /** The inode number of the file at path, 0 when it cannot be read. */
    public static long getFileINode(String path) {
        try {
            return android.system.Os.stat(path).st_ino;
        } catch (android.system.ErrnoException e) {
            return 0;
        }
    }
}
