/*
 * Gives single access to the app's settings groups. An index from 0 to 9 picks a group, which is
 * created on first request and then cached in a static field. The static getValue and setValue
 * both go through the one instance's synchronized getSettingsGroup, so lookup and creation of
 * groups are serialized on that instance. setValue saves the group after every write. Each group
 * getter except the cache one runs SettingsInitializer.initialize() before building its group.
 */
package com.evvania.kmsshared.settings;

import com.evvania.kmsshared.KMSApplication;

import app.core.SettingKey;
import com.evvania.kmsshared.settings.SettingsGroup;
import com.evvania.kmsshared.settings.UpdateSettings;

public final class Settings {
    private static ConnectionSettings connectionSettings = null;
    private static ScanSettings scanSettings = null;
    private static NotificationSettings notificationSettings = null;
    private static AppSettings appSettings = null;
    private static LicenseSettings licenseSettings = null;
    private static ProxySettings proxySettings = null;
    private static CacheSettings cacheSettings = null;
    private static LogSettings logSettings = null;
    private static AlarmSettings alarmSettings = null;
    private static UpdateSettings updateSettings = null;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final Settings instance = new Settings();

    private Settings() {
    }

    public static Settings getInstance() {
        return instance;
    }

    /**
     * Maps an index to its group and creates the group on first use. An index outside 0 to 9
     * matches no case and returns null, so callers must pass a valid index.
     */
    public final synchronized SettingsGroup getSettingsGroup(int groupIndex) {
        SettingsGroup rVal = null;

        switch (groupIndex) {
            case 0: {
                rVal = getLicenseSettings();
                break;
            }
            case 1: {
                rVal = getNotificationSettings();
                break;
            }
            case 2: {
                rVal = getAppSettings();
                break;
            }
            case 3: {
                rVal = getLogSettings();
                break;
            }
            case 4: {
                rVal = getCacheSettings();
                break;
            }
            case 5: {
                rVal = getScanSettings();
                break;
            }
            case 6: {
                rVal = getConnectionSettings();
                break;
            }
            case 7: {
                rVal = getProxySettings();
                break;
            }
            case 8: {
                rVal = getAlarmSettings();
                break;
            }
            case 9: {
                rVal = getUpdateSettings();
                break;
            }
        }

        return rVal;
    }

    /**
     * Locks the Settings class, then the instance inside getSettingsGroup. The value comes back as
     * Object, so callers cast it to the type that key holds.
     */
    public synchronized static Object getValue(int groupIndex, int key) {
        return getInstance().getSettingsGroup(groupIndex).getValue(key);
    }

    /**
     * Writes into the cached group and saves it at once, so each call persists one change. For
     * index 8 this is the same alarm group object that AkPeriodicEvent reads.
     */
    public synchronized static void setValue(int groupIndex, int key, Object value) {
        SettingsGroup group = getInstance().getSettingsGroup(groupIndex);
        group.setValue(key, value);
        group.save();
    }

    public static SettingKey createSettingKey(int tag) {
        // The tag names the page; its first item.
        return SettingKey.of(tag, 0);
    }

    /**
     * Each lazy getter checks its field, runs the shared initializer, then creates and caches the
     * group. These getters are private and reached only through getSettingsGroup, whose lock keeps
     * two threads from creating the same group.
     */
    private static SettingsGroup getUpdateSettings() {
        if (null == updateSettings) {
            SettingsInitializer.initialize();
            updateSettings = new UpdateSettings();
        }
        return updateSettings;
    }

    private static SettingsGroup getProxySettings() {
        if (null == proxySettings) {
            SettingsInitializer.initialize();
            proxySettings = new ProxySettings();
        }
        return proxySettings;
    }

    private static SettingsGroup getScanSettings() {
        if (null == scanSettings) {
            SettingsInitializer.initialize();
            scanSettings = new ScanSettings();
        }
        return scanSettings;
    }

    /**
     * Unlike the other getters, this one builds its group without calling
     * SettingsInitializer.initialize() first.
     */
    private static SettingsGroup getCacheSettings() {
        if (null == cacheSettings) {
            cacheSettings = new CacheSettings();
        }
        return cacheSettings;
    }

    private static SettingsGroup getLogSettings() {
        if (null == logSettings) {
            SettingsInitializer.initialize();
            logSettings = new LogSettings();
        }
        return logSettings;
    }

    private static SettingsGroup getAppSettings() {
        if (null == appSettings) {
            SettingsInitializer.initialize();
            appSettings = new AppSettings();
        }
        return appSettings;
    }

    private static SettingsGroup getNotificationSettings() {
        if (null == notificationSettings) {
            SettingsInitializer.initialize();
            notificationSettings = new NotificationSettings();
        }
        return notificationSettings;
    }

    private static SettingsGroup getLicenseSettings() {
        if (null == licenseSettings) {
            SettingsInitializer.initialize();
            licenseSettings = new LicenseSettings();
        }
        return licenseSettings;
    }

    private static SettingsGroup getConnectionSettings() {
        if (null == connectionSettings) {
            SettingsInitializer.initialize();
            connectionSettings = new ConnectionSettings();
        }
        return connectionSettings;
    }

    /**
     * Backs index 8, the group AkPeriodicEvent reads for its connection timing and updates through
     * setValue.
     */
    private static SettingsGroup getAlarmSettings() {
        if (null == alarmSettings) {
            SettingsInitializer.initialize();
            alarmSettings = new AlarmSettings();
        }
        return alarmSettings;
    }
}
