package com.evvania.kmsshared.settings;

import app.core.OptionRegistry;

/**
 * Scheduled update of the bases: 1 the time of day (ms, read in GMT), 2 the weekday, 3 the
 * schedule mode (0 weekly, 1 daily, 2 off), 4 the time of the last update started. The values are
 * those of the update options (OptionRegistry.getLogOptions), which the update settings panel
 * writes and the scheduled update event reads, so every screen and the schedule share them.
 */
public class UpdateSettings extends SettingsGroup {
    public UpdateSettings() {
        super("kms_update_settings", new Object[] {
                null, Long.valueOf(0L), Integer.valueOf(2), Integer.valueOf(1), Long.valueOf(0L)
        });
    }

    @Override
    public Object get(int id) {
        return OptionRegistry.getLogOptions().getValue(id);
    }

    @Override
    public void set(int id, Object value) {
        OptionRegistry.getLogOptions().setValue(id, value);
    }

    @Override
    public void save() {
        OptionRegistry.getLogOptions().saveAll();
    }
}
