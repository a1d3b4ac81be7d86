package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvania.kmsshared.KMSApplication;

/**
 * The push registration's own settings: the registration token sent to the portal (account name)
 * and the delay before the next registration attempt, which starts at 30 s and doubles with each
 * retry.
 */
public final class SyncSettings {
    private static final String PREFS = "push_sync_settings";
    private static final String KEY_ACCOUNT = "account_name";
    private static final String KEY_DELAY = "retry_delay";
    private static final long FIRST_RETRY_DELAY = 30000L;

    private SyncSettings() {
    }

    private static SharedPreferences prefs() {
        return KMSApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAccountName() {
        return prefs().getString(KEY_ACCOUNT, "");
    }

    public static void setAccountName(String name) {
        prefs().edit().putString(KEY_ACCOUNT, name).apply();
    }

    public static long getLastSyncTime() {
        return prefs().getLong(KEY_DELAY, FIRST_RETRY_DELAY);
    }

    public static void setLastSyncTime(long delay) {
        prefs().edit().putLong(KEY_DELAY, delay).apply();
    }
}
