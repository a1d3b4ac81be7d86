package com.evvania.kmsshared.settings;

/**
 * Scheduled scan: 4 the schedule mode (0 weekly, 1 daily, 2 off), 5 the time of day (ms, read in
 * GMT), 6 the weekday, 8 the time of the last scheduled scan (0: never), 9 the cloud check, 10 the cloud check kept while
 * protection is off, 11 whether archives are
 * scanned.
 */
public class ScanSettings extends SettingsGroup {
    public ScanSettings() {
        super("kms_scan_settings", new Object[] {
                null, null, null, null,
                Integer.valueOf(2), Long.valueOf(0L), Integer.valueOf(2), null,
                Long.valueOf(0L), Boolean.TRUE, Boolean.TRUE, Boolean.TRUE
        });
    }
}
