package com.evvania.kmsshared.settings;

/**
 * Settings group 0 of Settings: the licence. No value of it is read or written by number yet.
 */
public class LicenseSettings extends SettingsGroup {
    public LicenseSettings() {
        super("kms_license_settings", new Object[0]);
    }
}
