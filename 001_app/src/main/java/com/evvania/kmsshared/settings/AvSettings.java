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
    public int cleanMode = 1;
    /** The mode as last read: only a changed mode is written back over the controller's. */
    private int loadedMode = -1;

    public AvSettings() {
        super("kms_av_settings", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        mode = loadedMode = OptionRegistry.getStorageOptions().getOffset();
        scanMode = prefs.getInt("scanMode", scanMode);
        cleanMode = prefs.getInt("cleanMode", cleanMode);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        if (mode != loadedMode) {
            OptionRegistry.getStorageOptions().setOffset(mode);
            OptionRegistry.getStorageOptions().saveAll();
            loadedMode = mode;
        }
        editor.putInt("scanMode", scanMode);
        editor.putInt("cleanMode", cleanMode);
    }
}
