package com.evvania.kmsshared.settings;

/** The background service: 0 the daemon's task is held stopped once connected. */
public class ServiceSettings extends SettingsGroup {
    public ServiceSettings() {
        super("kms_service_settings", new Object[] {Boolean.FALSE});
    }
}
