package com.evvania.kmsshared.settings;

/**
 * Settings group 7 of Settings: the proxy. No value of it is read or written by number yet.
 */
public class ProxySettings extends SettingsGroup {
    public ProxySettings() {
        super("kms_proxy_settings", new Object[0]);
    }
}
