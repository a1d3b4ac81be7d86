package com.evvania.kmsshared;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Patterns;

import com.evvania.antitheft.gui.LockScreenActivity;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.SettingsGroup;


/**
 * The application's anti-theft helpers: the device lock flag (kept across restarts), the home
 * screen lock, which packages are scanned, and the alert on a threat.
 */
public final class AntiTheftUtils {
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

    /** The program's lock: the application settings' isLocked, which the older screens read. */
    public static boolean isLockActive(Context ctx) {
        return ((AppSettings) ServiceLocator.getInstance().get(6)).isLocked;
    }

    public static void setLockActive(Context ctx, boolean active) {
        AppSettings settings = (AppSettings) ServiceLocator.getInstance().get(6);
        settings.isLocked = active;
        settings.save();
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

    // Members the anti-theft, welcome and settings screens call

    private static final String FREE_PACKAGE = "com.evvania.free";
    /** The program's home-screen entry (an alias of the lock screen), enabled while the user picks a home app. */
    private static final String HOME_RESOLVER = "com.evvania.antitheft.gui.HomeResolver";

    /** While the device lock is on, a screen that comes up gives way to the lock screen. */
    public static void checkState(Activity activity) {
        if (isLockActive(activity)) {
            Intent intent = new Intent(activity, LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /** No device is known to lock without the device admin or the home screen. */
    public static boolean isSpecialDevice() {
        return false;
    }

    /** Offers (or withdraws) the program as a home app, so that the user can make it the default. */
    public static void setResolverEnabled(Context ctx, boolean enabled) {
        ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(ctx.getPackageName(), HOME_RESOLVER),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** The default home app; the system's chooser (ResolverActivity) when none is set. */
    public static ResolveInfo resolveDefaultActivity(Context ctx) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        return ctx.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** The package of the home app the user set as default, or null when none is set. */
    public static String getLauncherOverride(Context ctx) {
        ResolveInfo info = resolveDefaultActivity(ctx);
        if (info == null || info.activityInfo == null || info.activityInfo.name.contains("ResolverActivity")) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /** The device admin guards the program while any anti-theft function is on. */
    public static boolean isProtectionRequired() {
        SettingsGroup settings = ServiceLocator.getInstance().get(2);
        int[] functions = { 0, 3, 5, 9, 16 };
        for (int id : functions) {
            if (Boolean.TRUE.equals(settings.get(id))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the free edition of the program is installed beside this one. */
    public static boolean isFreeInstalled(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(FREE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to uninstall the package (the user confirms). */
    public static void uninstallPackage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Brings up the package's launcher screen. */
    public static void launchPackage(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The raw resource as text, or null when it cannot be read. */
    public static String readRawResource(int resId, Context ctx) {
        return Utils.readRawResourceAsString(resId, ctx);
    }

    /** The asset as text, or null when it cannot be read. */
    public static String readAsset(String name, Context ctx) {
        return Utils.readAssetAsString(name, ctx);
    }
}
