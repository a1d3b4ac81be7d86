package com.evvania.kmsshared.settings;

/**
 * The rate-us prompt: 1 the prompt is due, 2 the launches counted, 3 the runs counted, 4 the
 * prompt state (0 off, 1 counting).
 */
public class RateUsSettings extends SettingsGroup {
    public RateUsSettings() {
        super("kms_rateus_settings", new Object[] {
                null, Boolean.FALSE, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(1)
        });
    }
}
