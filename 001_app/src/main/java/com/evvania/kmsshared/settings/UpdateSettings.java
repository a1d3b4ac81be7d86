package com.evvania.kmsshared.settings;

/**
 * Scheduled update of the bases: 1 the time of day (ms, read in GMT), 2 the weekday, 3 the
 * schedule mode (0 weekly, 1 daily, 2 off), 4 the time of the last update started (0: never).
 */
public class UpdateSettings extends SettingsGroup {
    public UpdateSettings() {
        super("kms_update_settings", new Object[] {
                null, Long.valueOf(0L), Integer.valueOf(2), Integer.valueOf(1), Long.valueOf(0L)
        });
    }
}
