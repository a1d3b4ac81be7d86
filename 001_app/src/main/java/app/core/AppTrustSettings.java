package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.evvania.kmsshared.KMSApplication;

/**
 * The local trust check of new apps (AppInstallScanner falls back to it when the cloud verdict is
 * inconclusive): whether it is on, its flags (0x400 holds the check back), the verdict it keeps
 * for each app (1: untrusted, 0: none) and the apps it has seen. Kept in the program's
 * preferences; off until something turns it on.
 */
public final class AppTrustSettings {
    private static final String PREFERENCES = "app_trust";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_FLAGS = "flags";
    private static final String KEY_VERDICT = "verdict:";
    private static volatile AppTrustSettings instance;

    private final SharedPreferences preferences;

    private AppTrustSettings(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The check needs nothing the platform may lack. */
    public static boolean isSupported() {
        return true;
    }

    public static AppTrustSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppTrustSettings.class) {
                if (instance == null) {
                    instance = new AppTrustSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public int getFlags() {
        return preferences.getInt(KEY_FLAGS, 0);
    }

    public int getVerdict(ApplicationInfo appInfo) {
        return preferences.getInt(KEY_VERDICT + appInfo.packageName, 0);
    }

    /** Notes an app the local check did not judge, with no verdict, unless it has one already. */
    public static void recordPackage(ApplicationInfo appInfo) {
        SharedPreferences preferences = getInstance(KMSApplication.appContext).preferences;
        String key = KEY_VERDICT + appInfo.packageName;
        if (!preferences.contains(key)) {
            preferences.edit().putInt(key, 0).apply();
        }
    }
}
