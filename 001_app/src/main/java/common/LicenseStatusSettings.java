package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored licence state: its status code (0: none), when the trial started (0: never) and
 * whether the licence warning has timed out.
 */
public final class LicenseStatusSettings {
    private final SharedPreferences prefs;

    LicenseStatusSettings(Context context) {
        prefs = context.getSharedPreferences("license_status", Context.MODE_PRIVATE);
    }

    public int getStatus() {
        return prefs.getInt("status", 0);
    }

    public long getStartTime() {
        return prefs.getLong("trial_start", 0L);
    }

    public boolean isTimedOut() {
        return prefs.getBoolean("warning_timed_out", false);
    }
}
