package com.evvania.uninstaller;

import android.content.SharedPreferences;

import com.evvania.kmsshared.settings.SettingsGroup;

/**
 * The uninstall protection: while enabled, removing the program shows the uninstall screen
 * instead of the system's delete handler.
 */
public class UninstallProtectionSettings extends SettingsGroup {
    public boolean enabled;

    public UninstallProtectionSettings() {
        super("kms_uninstall_protection", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        enabled = prefs.getBoolean("enabled", enabled);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putBoolean("enabled", enabled);
    }
}
