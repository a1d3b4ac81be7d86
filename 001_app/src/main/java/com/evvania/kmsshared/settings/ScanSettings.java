package com.evvania.kmsshared.settings;

import app.core.OptionRegistry;

/**
 * Scan: 0 the object types, 1 cure, 2 the action on threats (1-based), 3 archives, 7 first run
 * (the schedule's default day and time not set yet). Scheduled scan: 4 the schedule mode (0 weekly, 1 daily, 2 off), 5 the time of day (ms, read in
 * GMT), 6 the weekday, 8 the time of the last scheduled scan (0: never), 9 the cloud check, 10 the cloud check kept while
 * protection is off, 11 the riskware check
 * (off: flag 0x800, riskware and adware skipped). 0, 1, 2, 4, 5 and 6 are the scan options' 0, 1, 2, 3, 4 and 5 (OptionRegistry.getBaseOptions,
 * the settings page's items 0-5), which the scan and the scheduled scan event read, so the screens,
 * the scan and the schedule share them; the action is kept there as its list index, here 1-based;
 * 11 is their 8, the riskware check that the antivirus settings panel writes and the on-demand scan
 * and the new-app monitor read.
 */
public class ScanSettings extends SettingsGroup {
    public ScanSettings() {
        super("kms_scan_settings", new Object[] {
                Integer.valueOf(0), Boolean.FALSE, Integer.valueOf(1), Boolean.FALSE,
                Integer.valueOf(2), Long.valueOf(0L), Integer.valueOf(2), Boolean.TRUE,
                Long.valueOf(0L), Boolean.TRUE, Boolean.TRUE, Boolean.TRUE
        });
    }

    @Override
    public Object get(int id) {
        if (id == 2) {
            return Integer.valueOf((Integer) OptionRegistry.getBaseOptions().getValue(2) + 1);
        }
        if (id == 11) {
            return OptionRegistry.getBaseOptions().getValue(8);
        }
        return id < 2 || id >= 4 && id <= 6 ? OptionRegistry.getBaseOptions().getValue(id < 2 ? id : id - 1) : super.get(id);
    }

    @Override
    public void set(int id, Object value) {
        if (id == 2) {
            OptionRegistry.getBaseOptions().setValue(2, Integer.valueOf((Integer) value - 1));
        } else if (id == 11) {
            OptionRegistry.getBaseOptions().setValue(8, value);
        } else if (id < 2 || id >= 4 && id <= 6) {
            OptionRegistry.getBaseOptions().setValue(id < 2 ? id : id - 1, value);
        } else {
            super.set(id, value);
        }
    }

    @Override
    public void save() {
        super.save();
        OptionRegistry.getBaseOptions().saveAll();
    }
}
