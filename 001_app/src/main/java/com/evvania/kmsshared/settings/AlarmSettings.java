package com.evvania.kmsshared.settings;

/**
 * Settings group 8 of Settings: the administration server's connection. 0 the reply e-mail, 1 the
 * server, 2 its port, 3 the group, 11 the connection period (minutes), 15 the sync mode (1 e-mail
 * only, 3 server), 16 the time of the last connection (ms; 0 none), 17 whether it succeeded, 18
 * the failed connections counted since. Read from its file when created.
 */
public class AlarmSettings extends SettingsGroup {
    public AlarmSettings() {
        super("kms_alarm_settings", new Object[] {
                "", "", Integer.valueOf(0), "", null, null, null, null, null, null, null,
                Integer.valueOf(60), null, null, null, Integer.valueOf(0), Long.valueOf(0L), Boolean.FALSE,
                Integer.valueOf(0)
        });
        load();
    }
}
