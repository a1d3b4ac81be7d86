package com.evvania.kmsshared.settings;

import android.content.SharedPreferences;

/**
 * Privacy protection of the older screens: what is hidden (five kinds, in the order of the
 * what_hide array), after how many minutes of inactivity it hides again (-1 never), whether
 * contacts are protected, and whether the private data is hidden now.
 */
public class PrivacySettings extends SettingsGroup {
    public boolean hideOption0;
    public boolean hideOption1;
    public boolean hideOption2;
    public boolean hideOption3;
    public boolean hideOption4;
    public long autoHideTimeout = 0L;
    public int protectionFlag;
    public boolean hidden;

    public PrivacySettings() {
        super("kms_privacy_settings", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        hideOption0 = prefs.getBoolean("hideOption0", hideOption0);
        hideOption1 = prefs.getBoolean("hideOption1", hideOption1);
        hideOption2 = prefs.getBoolean("hideOption2", hideOption2);
        hideOption3 = prefs.getBoolean("hideOption3", hideOption3);
        hideOption4 = prefs.getBoolean("hideOption4", hideOption4);
        autoHideTimeout = prefs.getLong("autoHideTimeout", autoHideTimeout);
        protectionFlag = prefs.getInt("protectionFlag", protectionFlag);
        hidden = prefs.getBoolean("hidden", hidden);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putBoolean("hideOption0", hideOption0);
        editor.putBoolean("hideOption1", hideOption1);
        editor.putBoolean("hideOption2", hideOption2);
        editor.putBoolean("hideOption3", hideOption3);
        editor.putBoolean("hideOption4", hideOption4);
        editor.putLong("autoHideTimeout", autoHideTimeout);
        editor.putInt("protectionFlag", protectionFlag);
        editor.putBoolean("hidden", hidden);
    }
}
