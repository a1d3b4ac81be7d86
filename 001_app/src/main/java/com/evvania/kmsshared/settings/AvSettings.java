package com.evvania.kmsshared.settings;

import android.content.SharedPreferences;

import app.core.OptionRegistry;

/**
 * The antivirus file monitor: mode, scan mode and clean mode. The mode is the protection mode
 * (0 off, 1 recommended, 2 full, where the file monitor runs: MonitorMode's id) that the antivirus
 * controller keeps as the storage options' offset (OptionRegistry.getStorageOptions), so the older
 * screens, the file monitor's start and the controller share it.
 */
public class AvSettings extends SettingsGroup {
    public int mode = 2;
    public int scanMode = 0;
    public int cleanMode = 0;

    public AvSettings() {
        super("kms_av_settings", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        mode = OptionRegistry.getStorageOptions().getOffset();
        scanMode = prefs.getInt("scanMode", scanMode);
        cleanMode = prefs.getInt("cleanMode", cleanMode);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        OptionRegistry.getStorageOptions().setOffset(mode);
        OptionRegistry.getStorageOptions().saveAll();
        editor.putInt("scanMode", scanMode);
        editor.putInt("cleanMode", cleanMode);
    }
}
