package common;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.OptionRegistry;
import app.core.SettingsStore2;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * The program's own data: the secret code (its hash), the licence key, the accepted agreement's
 * application id, the sound and feature flags. Setters change the store; save/commit write it.
 */
public final class DataStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    DataStore(Context context) {
        prefs = context.getSharedPreferences("data_store", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getPasswordHash() {
        return prefs.getString("password_hash", "");
    }

    public void setPasswordHash(String hash) {
        editor.putString("password_hash", hash);
    }

    /** The secret code itself is the record options' secret code, which the wizards and code screens read. */
    public void setPassword(String password) {
        SettingsStore2 records = OptionRegistry.getRecordOptions();
        synchronized (SettingsStore2.class) {
            records.setValue(8, password);
            records.saveAll();
        }
    }

    public String getLicenseKey() {
        return prefs.getString("license_key", "");
    }

    public void setLicenseKey(String key) {
        editor.putString("license_key", key);
    }

    /** The additional settings' sound switch (app settings). */
    public boolean isSoundEnabled() {
        AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
        synchronized (AppSettings.class) {
            return appSettings.soundEnabled;
        }
    }

    public String getCountry() {
        return prefs.getString("country", "");
    }

    /** The application id of the accepted agreement (setLicenseId). */
    public int getAppIdChecksum() {
        return prefs.getInt("license_id", 0);
    }

    public void setLicenseId(int licenseId) {
        editor.putInt("license_id", licenseId);
    }

    public boolean isFeatureEnabled() {
        return prefs.getBoolean("feature_enabled", false);
    }

    public void setInitialized(boolean initialized) {
        editor.putBoolean("initialized", initialized);
    }

    public void save() {
        editor.commit();
    }

    public void commit() {
        editor.commit();
    }
}
