/*
 * Runnable that applies one SharedPreferences edit: it removes the listed keys and stores value
 * under a key derived from keySource.
 */
package app.core;

import android.content.SharedPreferences;

import com.google.ads.conversiontracking.g.u50c5u8f38u5165u539fu6587;

import java.util.List;

public final class PrefsWriteTask implements Runnable {
    final SharedPreferences prefs;
    final List keysToRemove;
    final u50c5u8f38u5165u539fu6587 keySource;
    final String value;

    public PrefsWriteTask(SharedPreferences preferences, List list, u50c5u8f38u5165u539fu6587 keySource, String value) {
        this.prefs = preferences;
        this.keysToRemove = list;
        this.keySource = keySource;
        this.value = value;
    }

    @Override
    public void run() {
        // Removals and the put share one editor and one synchronous commit, so they land together;
        // each list element must be a String or the loop throws ClassCastException.
        SharedPreferences.Editor edit = this.prefs.edit();
        for (String key : (List<String>) this.keysToRemove) {
            edit.remove(key);
        }
        edit.putString(u50c5u8f38u5165u539fu6587.難經本義(this.keySource), this.value);
        edit.commit();
    }
}
