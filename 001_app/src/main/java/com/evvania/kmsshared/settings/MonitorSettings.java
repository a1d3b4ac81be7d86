package com.evvania.kmsshared.settings;

import android.content.SharedPreferences;

/**
 * Notices of the file monitor: how long after a pause the user is reminded (ms; 0 at once, -1
 * never), and whether a newly installed package is announced.
 */
public class MonitorSettings extends SettingsGroup {
    public long pauseTimeout = 0L;
    public boolean notifyOnInstall = true;

    public MonitorSettings() {
        super("kms_monitor_settings", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        pauseTimeout = prefs.getLong("pauseTimeout", pauseTimeout);
        notifyOnInstall = prefs.getBoolean("notifyOnInstall", notifyOnInstall);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putLong("pauseTimeout", pauseTimeout);
        editor.putBoolean("notifyOnInstall", notifyOnInstall);
    }
}
