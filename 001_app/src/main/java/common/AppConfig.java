package common;

import com.evvania.kmsshared.KMSApplication;

/**
 * The program's stored configuration: the data store (password, licence key, agreement) and the
 * web protection settings, each kept in the application's preferences.
 */
public final class AppConfig {
    private static DataStore dataStore;
    private static SettingsEditor settings;
    private static ShareSettings shareSettings;
    private static PropertyStore propertyStore;
    private static LicenseStatusSettings licenseSettings;

    private AppConfig() {
    }

    public static synchronized DataStore getDataStore() {
        if (dataStore == null)
            dataStore = new DataStore(KMSApplication.getInstance());
        return dataStore;
    }

    public static synchronized ShareSettings getShareSettings() {
        if (shareSettings == null)
            shareSettings = new ShareSettings(KMSApplication.getInstance());
        return shareSettings;
    }

    public static synchronized PropertyStore getPropertyStore() {
        if (propertyStore == null)
            propertyStore = new PropertyStore(KMSApplication.getInstance());
        return propertyStore;
    }

    /** The licence status, the trial's start and the warning's time-out are kept in one store. */
    public static synchronized LicenseStatusSettings getLicenseSettings() {
        if (licenseSettings == null)
            licenseSettings = new LicenseStatusSettings(KMSApplication.getInstance());
        return licenseSettings;
    }

    public static LicenseStatusSettings getTrialSettings() {
        return getLicenseSettings();
    }

    public static LicenseStatusSettings getWarningSettings() {
        return getLicenseSettings();
    }

    public static synchronized SettingsEditor getSettings() {
        if (settings == null)
            settings = new SettingsEditor(KMSApplication.getInstance());
        return settings;
    }
}
