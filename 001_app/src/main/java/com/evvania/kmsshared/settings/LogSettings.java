package com.evvania.kmsshared.settings;

/**
 * Settings group 3 of Settings: the log. No value of it is read or written by number yet.
 */
public class LogSettings extends SettingsGroup {
    public LogSettings() {
        super("kms_log_settings", new Object[0]);
    }
}
