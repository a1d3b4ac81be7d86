package com.evvania.kmsshared.settings;

import android.content.SharedPreferences;

import com.evvania.activation.settings.LicenseManager;
import com.evvania.activation.settings.SubscriptionLicense;

/**
 * The application: whether the licence agreement was accepted and which agreement (its id), the
 * lock on start, and whether the legacy licence is deactivated. keyPending and expired are the
 * subscription's activationPending (LicenseManager section 6), which accepting the subscription
 * terms sets: the contacts screens without a licence and the licence-expired screen then say that
 * the subscription key is awaited.
 */
public class AppSettings extends SettingsGroup {
    public boolean agreementAccepted;
    public int savedAgreementId;
    public boolean lockOnStart;
    public boolean deactivateLicense;

    // Fields the other parts' screens read and write (stored with the group, but keyPending and expired)
    public boolean isLocked;
    public boolean passwordRequired;
    public boolean keyPending;
    public boolean activationPending;
    public boolean trialPending;
    public boolean welcomeShown;
    public boolean setupCompleted;
    public boolean premiumChosen;
    public boolean expired;
    public boolean licenseChecked;
    public boolean active;
    public boolean widgetEnabled = true;
    public boolean widgetPpEnabled;
    public boolean notificationsEnabled = true;
    public boolean soundEnabled = true;
    public boolean hintsEnabled = true;
    public String unlockCode;
    public String activationCode;

    public AppSettings() {
        super("kms_app_settings", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        agreementAccepted = prefs.getBoolean("agreementAccepted", agreementAccepted);
        savedAgreementId = prefs.getInt("savedAgreementId", savedAgreementId);
        lockOnStart = prefs.getBoolean("lockOnStart", lockOnStart);
        deactivateLicense = prefs.getBoolean("deactivateLicense", deactivateLicense);
        isLocked = prefs.getBoolean("isLocked", isLocked);
        passwordRequired = prefs.getBoolean("passwordRequired", passwordRequired);
        SubscriptionLicense subscription = (SubscriptionLicense) LicenseManager.getInstance().getSection(6);
        synchronized (SubscriptionLicense.class) {
            subscription.load();
            keyPending = subscription.activationPending;
        }
        activationPending = prefs.getBoolean("activationPending", activationPending);
        trialPending = prefs.getBoolean("trialPending", trialPending);
        welcomeShown = prefs.getBoolean("welcomeShown", welcomeShown);
        setupCompleted = prefs.getBoolean("setupCompleted", setupCompleted);
        premiumChosen = prefs.getBoolean("premiumChosen", premiumChosen);
        expired = keyPending;
        licenseChecked = prefs.getBoolean("licenseChecked", licenseChecked);
        active = prefs.getBoolean("active", active);
        widgetEnabled = prefs.getBoolean("widgetEnabled", widgetEnabled);
        widgetPpEnabled = prefs.getBoolean("widgetPpEnabled", widgetPpEnabled);
        notificationsEnabled = prefs.getBoolean("notificationsEnabled", notificationsEnabled);
        soundEnabled = prefs.getBoolean("soundEnabled", soundEnabled);
        hintsEnabled = prefs.getBoolean("hintsEnabled", hintsEnabled);
        unlockCode = prefs.getString("unlockCode", unlockCode);
        activationCode = prefs.getString("activationCode", activationCode);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putBoolean("agreementAccepted", agreementAccepted);
        editor.putInt("savedAgreementId", savedAgreementId);
        editor.putBoolean("lockOnStart", lockOnStart);
        editor.putBoolean("deactivateLicense", deactivateLicense);
        editor.putBoolean("isLocked", isLocked);
        editor.putBoolean("passwordRequired", passwordRequired);
        editor.putBoolean("activationPending", activationPending);
        editor.putBoolean("trialPending", trialPending);
        editor.putBoolean("welcomeShown", welcomeShown);
        editor.putBoolean("setupCompleted", setupCompleted);
        editor.putBoolean("premiumChosen", premiumChosen);
        editor.putBoolean("licenseChecked", licenseChecked);
        editor.putBoolean("active", active);
        editor.putBoolean("widgetEnabled", widgetEnabled);
        editor.putBoolean("widgetPpEnabled", widgetPpEnabled);
        editor.putBoolean("notificationsEnabled", notificationsEnabled);
        editor.putBoolean("soundEnabled", soundEnabled);
        editor.putBoolean("hintsEnabled", hintsEnabled);
        editor.putString("unlockCode", unlockCode);
        editor.putString("activationCode", activationCode);
    }

    /** Reads the stored values again (another component may have saved them). */
    public void refresh() {
        load();
    }
}
