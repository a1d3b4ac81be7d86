package common;

import com.evvania.kmsshared.KMSApplication;

/**
 * The program's stored configuration: the data store (password, licence key, agreement) and the
 * web protection settings, each kept in the application's preferences.
 */
public final class AppConfig {
    private static DataStore dataStore;
    private static SettingsEditor settings;

    private AppConfig() {
    }

    public static synchronized DataStore getDataStore() {
        if (dataStore == null)
            dataStore = new DataStore(KMSApplication.getInstance());
        return dataStore;
    }

    public static synchronized SettingsEditor getSettings() {
        if (settings == null)
            settings = new SettingsEditor(KMSApplication.getInstance());
        return settings;
    }
}
