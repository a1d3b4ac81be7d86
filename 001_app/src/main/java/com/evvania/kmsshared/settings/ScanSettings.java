package com.evvania.kmsshared.settings;

/**
 * Scan: 0 the object types, 1 cure, 2 the action on threats (1-based), 3 archives, 7 first run
 * (the schedule's default day and time not set yet). Scheduled scan: 4 the schedule mode (0 weekly, 1 daily, 2 off), 5 the time of day (ms, read in
 * GMT), 6 the weekday, 8 the time of the last scheduled scan (0: never), 9 the cloud check, 10 the cloud check kept while
 * protection is off, 11 whether archives are
 * scanned.
 */
public class ScanSettings extends SettingsGroup {
    public ScanSettings() {
        super("kms_scan_settings", new Object[] {
                Integer.valueOf(0), Boolean.FALSE, Integer.valueOf(1), Boolean.FALSE,
                Integer.valueOf(2), Long.valueOf(0L), Integer.valueOf(2), Boolean.TRUE,
                Long.valueOf(0L), Boolean.TRUE, Boolean.TRUE, Boolean.TRUE
        });
    }
}
