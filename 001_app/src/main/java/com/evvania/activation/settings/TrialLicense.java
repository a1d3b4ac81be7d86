package com.evvania.activation.settings;

import android.content.SharedPreferences;

import com.evvania.kmsshared.settings.SettingsGroup;

/**
 * The trial: its state (0 none, set back to 0 when a subscription is first activated).
 */
public class TrialLicense extends SettingsGroup {
    public int state;

    public TrialLicense() {
        super("kms_trial_license", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        state = prefs.getInt("state", state);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putInt("state", state);
    }
}
