package com.evvania.kmsshared.settings;

import android.content.SharedPreferences;

import app.core.OptionRegistry;
import app.core.PulseOptions;

/**
 * Privacy protection of the older screens: what is hidden (five kinds, in the order of the
 * what_hide array), after how many minutes of inactivity it hides again (-1 never), whether
 * contacts are protected, and whether the private data is hidden now. The first four kinds, the
 * minutes and the contacts switch are the pulse options' 2-5, 9 and 8 (OptionRegistry.getPulseOptions),
 * which the privacy settings panel writes and the privacy protection reads (hasAnyFlag, getTimeout,
 * isVerbose), so both screens and the protection share them.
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
        PulseOptions pulse = OptionRegistry.getPulseOptions();
        hideOption0 = pulse.<Boolean>getValue(2);
        hideOption1 = pulse.<Boolean>getValue(3);
        hideOption2 = pulse.<Boolean>getValue(4);
        hideOption3 = pulse.<Boolean>getValue(5);
        hideOption4 = prefs.getBoolean("hideOption4", hideOption4);
        autoHideTimeout = pulse.<Long>getValue(9);
        protectionFlag = pulse.<Boolean>getValue(8) ? 1 : 0;
        hidden = prefs.getBoolean("hidden", hidden);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        PulseOptions pulse = OptionRegistry.getPulseOptions();
        pulse.setValue(2, hideOption0);
        pulse.setValue(3, hideOption1);
        pulse.setValue(4, hideOption2);
        pulse.setValue(5, hideOption3);
        editor.putBoolean("hideOption4", hideOption4);
        pulse.setValue(9, autoHideTimeout);
        pulse.setValue(8, protectionFlag != 0);
        pulse.saveAll();
        editor.putBoolean("hidden", hidden);
    }
}
