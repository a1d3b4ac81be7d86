package com.evvania.kmsshared;

import android.app.Activity;

import app.core.SettingsNavigator;

/**
 * Runs the actions that settings rows and buttons carry (SettingsItem.getAction), for the settings
 * activity that owns it.
 */
public class DefaultActionHandler {

    public enum Action {
        ACTION_AV_CHANGE_PROTECTION_LEVEL,
        ACTION_RENEW_LICENSE
    }

    private final Activity activity;

    public DefaultActionHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle(Action action) {
        switch (action) {
            case ACTION_RENEW_LICENSE:
                // The license group of the settings, as the license-expired dialog opens it
                SettingsNavigator.openSettings(activity, 16);
                break;
            default:
                // ACTION_AV_CHANGE_PROTECTION_LEVEL: the handler that acted on it is lost, and
                // AntivirusDetailPanel.refreshItem has no case for its row (id 1).
                break;
        }
    }
}
