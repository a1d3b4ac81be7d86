package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this installation: made once at random and kept in the application's preferences.
 */
public final class DeviceIdStore {
    private DeviceIdStore() {
    }

    public static synchronized String getInstallId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id_store", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).commit();
        }
        return id;
    }
}
