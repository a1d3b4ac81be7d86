package com.evvania.kmsshared.settings;

import android.content.SharedPreferences;

/**
 * The application: whether the licence agreement was accepted and which agreement (its id), the
 * lock on start, and whether the legacy licence is deactivated.
 */
public class AppSettings extends SettingsGroup {
    public boolean agreementAccepted;
    public int savedAgreementId;
    public boolean lockOnStart;
    public boolean deactivateLicense;

    public AppSettings() {
        super("kms_app_settings", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        agreementAccepted = prefs.getBoolean("agreementAccepted", agreementAccepted);
        savedAgreementId = prefs.getInt("savedAgreementId", savedAgreementId);
        lockOnStart = prefs.getBoolean("lockOnStart", lockOnStart);
        deactivateLicense = prefs.getBoolean("deactivateLicense", deactivateLicense);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putBoolean("agreementAccepted", agreementAccepted);
        editor.putInt("savedAgreementId", savedAgreementId);
        editor.putBoolean("lockOnStart", lockOnStart);
        editor.putBoolean("deactivateLicense", deactivateLicense);
    }
}
