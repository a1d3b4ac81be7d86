package common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/** The share targets found on the device (package and activity of each) and whether sharing is offered. */
public final class ShareSettings {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    ShareSettings(Context context) {
        prefs = context.getSharedPreferences("share_settings", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public JSONArray getTargets() throws JSONException {
        return new JSONArray(prefs.getString("targets", "[]"));
    }

    public void setTargets(JSONArray targets) {
        editor.putString("targets", targets.toString());
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public void save() {
        editor.apply();
    }
}
