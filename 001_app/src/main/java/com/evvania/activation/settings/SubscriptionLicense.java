package com.evvania.activation.settings;

import android.content.SharedPreferences;

import com.evvania.kmsshared.settings.SettingsGroup;

/**
 * The subscription: its terms were accepted, a subscription was requested and its activation is
 * pending, and whether a subscription is active (then the key is shown as a subscription).
 */
public class SubscriptionLicense extends SettingsGroup {
    public boolean termsAccepted;
    public boolean subscriptionRequested;
    public boolean activationPending;
    public boolean subscriptionActive;

    public SubscriptionLicense() {
        super("kms_subscription_license", new Object[0]);
    }

    @Override
    protected void onLoad(SharedPreferences prefs) {
        termsAccepted = prefs.getBoolean("termsAccepted", termsAccepted);
        subscriptionRequested = prefs.getBoolean("subscriptionRequested", subscriptionRequested);
        activationPending = prefs.getBoolean("activationPending", activationPending);
        subscriptionActive = prefs.getBoolean("subscriptionActive", subscriptionActive);
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putBoolean("termsAccepted", termsAccepted);
        editor.putBoolean("subscriptionRequested", subscriptionRequested);
        editor.putBoolean("activationPending", activationPending);
        editor.putBoolean("subscriptionActive", subscriptionActive);
    }
}
