package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader of the flag values (FeatureFlags.Provider.get): before init every flag reads as its
 * default, after init from the flags' preferences.
 */
public class DiagnosisParser {
    private final Object lock = new Object();
    private SharedPreferences prefs;

    public void init(Context context) {
        synchronized (lock) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE);
            }
        }
    }

    public <T> T read(FeatureFlags.Provider<T> flag) {
        SharedPreferences current;
        synchronized (lock) {
            current = prefs;
        }
        return current == null ? flag.getDefault() : flag.read(current);
    }
}
