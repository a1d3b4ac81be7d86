package common;

import android.content.Context;
import android.content.SharedPreferences;

/** Numbered text properties of the program (a property not yet set reads null). */
public final class PropertyStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    PropertyStore(Context context) {
        prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public Object get(int id) {
        return prefs.getString("p" + id, null);
    }

    public void set(int id, String value) {
        editor.putString("p" + id, value);
    }

    public void save() {
        editor.apply();
    }
}
