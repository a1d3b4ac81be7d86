package com.evvania.kmsshared.settings;

/**
 * Settings group 4 of Settings: the cache. No value of it is read or written by number yet.
 */
public class CacheSettings extends SettingsGroup {
    public CacheSettings() {
        super("kms_cache_settings", new Object[0]);
    }
}
