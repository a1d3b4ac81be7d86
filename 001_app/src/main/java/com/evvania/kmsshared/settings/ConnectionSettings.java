package com.evvania.kmsshared.settings;

/**
 * Settings group 6 of Settings: the connection. No value of it is read or written by number yet.
 */
public class ConnectionSettings extends SettingsGroup {
    public ConnectionSettings() {
        super("kms_connection_settings", new Object[0]);
    }
}
