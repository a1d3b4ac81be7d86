package com.evvania.kmsshared.settings;

/**
 * Anti-theft and application monitoring: 0 scan updated packages, 3 scan installed packages, 12
 * the count of failed unlock attempts (reset at start), 16 scan new packages.
 */
public class AntiTheftSettings extends SettingsGroup {
    public AntiTheftSettings() {
        super("kms_antitheft_settings", new Object[] {
                Boolean.TRUE, null, null, Boolean.TRUE, null, null, null, null,
                null, null, null, null, Integer.valueOf(0), null, null, null, Boolean.TRUE
        });
    }
}
