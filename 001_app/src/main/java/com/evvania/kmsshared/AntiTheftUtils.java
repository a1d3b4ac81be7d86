package com.evvania.kmsshared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Vibrator;

/**
 * The application's anti-theft helpers: the device lock flag (kept across restarts), the home
 * screen lock, which packages are scanned, and the alert on a threat.
 */
public final class AntiTheftUtils {
    private static final String PREFS = "kms_antitheft_state";
    private static final String KEY_LOCK_ACTIVE = "lockActive";
    private static volatile Context context;

    private AntiTheftUtils() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void release() {
        context = null;
    }

    public static boolean isDeviceAdminSupported() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isLockActive(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LOCK_ACTIVE, false);
    }

    public static void setLockActive(Context ctx, boolean active) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_LOCK_ACTIVE, active);
        editor.commit();
    }

    /** The home screen can stand in for the lock only where the program can be the home app. */
    public static boolean isHomeLockSupported() {
        return false;
    }

    /** True when the program is the default home app, so pressing home keeps the lock. */
    public static boolean applyHomeLock(Context ctx, boolean lock) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = ctx.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return lock && info != null && info.activityInfo != null
                && ctx.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Packages other than the program itself and the system's are scanned. */
    public static boolean isScannablePackage(String packageName) {
        Context ctx = context;
        if (packageName == null || ctx == null || packageName.equals(ctx.getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A package installed from a file (no installing store) is scanned too. */
    public static boolean isScannableSource(String packageName) {
        Context ctx = context;
        if (packageName == null || ctx == null || packageName.equals(ctx.getPackageName())) {
            return false;
        }
        try {
            return ctx.getPackageManager().getInstallerPackageName(packageName) == null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Alerts the user that a threat was found. */
    public static void signalThreat() {
        Context ctx = context;
        if (ctx != null) {
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(500L);
            }
        }
    }
}
