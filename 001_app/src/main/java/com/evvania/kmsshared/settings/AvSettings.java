/*
 * Keeps the file monitor's three modes as named int fields under their own names in
 * kms_av_settings, group 5 of ServiceLocator, which loads it on first request.
 */
package com.evvania.kmsshared.settings;

import android.content.SharedPreferences;

/** The antivirus file monitor: mode (2: monitor on), scan mode and clean mode. */
public class AvSettings extends SettingsGroup {
    public int mode = 2;
    public int scanMode = 0;
    public int cleanMode = 0;

    public AvSettings() {
        super("kms_av_settings", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        // A missing key keeps the field's current value, at first 2, 0 and 0.
        mode = prefs.getInt("mode", mode);
        scanMode = prefs.getInt("scanMode", scanMode);
        cleanMode = prefs.getInt("cleanMode", cleanMode);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putInt("mode", mode);
        editor.putInt("scanMode", scanMode);
        editor.putInt("cleanMode", cleanMode);
    }
}
