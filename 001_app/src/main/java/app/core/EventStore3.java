package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per conversion key, the time its ping was queued, in the app's own preferences.
 */
class EventStore3 {
    private final SharedPreferences prefs;

    EventStore3(Context context) {
        this.prefs = context.getSharedPreferences(EventStore3.class.getName(), Context.MODE_PRIVATE);
    }

    void add(String key, long time) {
        prefs.edit().putLong(key, time).apply();
    }
}
