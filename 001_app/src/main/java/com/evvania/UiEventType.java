package com.evvania;

import app.core.UiEventWithResult;

/**
 * What the user asked for on a screen. Screens post {@link #newEvent()} on the app bus and the
 * main screen's handler (SettingsPanelHandler) acts on it; the payload's class depends on the type.
 */
public enum UiEventType {
    AskPermissions,
    BasesUpdateCancelRequested,
    BasesUpdateRequested,
    ChangePrivacyProtectionMode,
    CloseStatuses,
    ConfigurePrivacyProtection,
    EnableDeviceAdmin,
    LicensePurchaseRequested,
    OpenAntiSpamFilterDialog,
    OpenAntiTheftPortal,
    OpenAntiphishingSettings,
    OpenAntispamAllowedContacts,
    OpenAntispamBlockedContacts,
    OpenAntispamSettings,
    OpenAntispamWizard,
    OpenAntivirusSettings,
    OpenHelp,
    OpenPremiumWizard,
    OpenPrivacyProtectionDialog,
    OpenPrivacyProtectionHiddenContacts,
    OpenSafeBrowser,
    OpenSmsAntiphishingSettings,
    OpenStatuses,
    ScanCancelRequested,
    ScanRequested,
    SettingChangeRequested,
    SettingClicked,
    SettingsOpenRequested,
    ShowAccountNotValidatedDialog,
    ShowAgreementUpdatedWizard,
    ShowAntivirusMonitorModeDialog,
    ShowDeviceAdminDialog,
    ShowEnableAccessibilityDialog,
    ShowGpsDisabledDialog,
    ShowKsnSkippedIssue,
    ShowSafeBrowserInstructionWizard,
    ShowSafeBrowserOffDialog,
    ShowSafeBrowserWizard,
    ShowSelectApModeDialog,
    ShowSetDefaultBrowserDialog,
    ShowWatchInstructions,
    TypedScanRequested,
    UpdateLicenseInfo;

    public UiEventWithResult newEvent() {
        return new UiEventWithResult(this, null);
    }

    public UiEventWithResult newEvent(Object payload) {
        return new UiEventWithResult(this, payload);
    }
}
