package com.evvania.uninstaller;

import android.content.SharedPreferences;

import com.evvania.kmsshared.settings.SettingsGroup;

/**
 * The system's delete handler the uninstall screen replaced (its package and class), to which
 * other removals are passed on.
 */
public class UninstallerSettings extends SettingsGroup {
    public String className;
    public String packageName;

    public UninstallerSettings() {
        super("kms_uninstaller", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        className = prefs.getString("className", className);
        packageName = prefs.getString("packageName", packageName);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putString("className", className);
        editor.putString("packageName", packageName);
    }
}
