package com.evvania.kmsshared.settings;

/**
 * Settings group 1 of Settings: the notifications. No value of it is read or written by number yet.
 */
public class NotificationSettings extends SettingsGroup {
    public NotificationSettings() {
        super("kms_notification_settings", new Object[0]);
    }
}
