package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

import com.evvania.antivirus.AntivirusScanType;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The program's analytics wrapper: screens, settings changes and user actions are reported here
 * as events (category, action, label, value) or page views, and passed on to the tracker. The
 * enums below are the actions and labels that callers report.
 */
public final class GA {
    /** Log tag of the analytics wrapper. */
    public static final String 難經本義 = "GA";

    private GA() {
    }

    private static void event(String category, Object action, Object label, int value) {
        GoogleAnalyticsTracker.getInstance().trackEvent(category, String.valueOf(action),
                label == null ? null : String.valueOf(label), value);
    }

    private static void page(Object screen) {
        String name = screen instanceof Activity ? screen.getClass().getSimpleName() : String.valueOf(screen);
        GoogleAnalyticsTracker.getInstance().trackPageView(name);
    }

    private static String categoryOf(Object action) {
        return action instanceof Enum ? ((Enum<?>) action).getDeclaringClass().getSimpleName()
                : action == null ? "Event" : action.getClass().getSimpleName();
    }

    // ---- screens and general events

    /** A screen (an activity or a screen name) was shown, or a typed action happened. */
    public static void 難經本義(Object screenOrAction) {
        if (screenOrAction instanceof Enum) {
            event(categoryOf(screenOrAction), screenOrAction, null, 0);
        } else {
            page(screenOrAction);
        }
    }

    /** An action with its label (a title, a source, a flag). */
    public static void 難經本義(Object action, Object label) {
        event(categoryOf(action), action, label, 0);
    }

    /** An agreement was shown; the label tells whether it is required. */
    public static void 難經本義卷上(boolean required) {
        event("Agreement", "Shown", Boolean.valueOf(required), 0);
    }

    /** A screen was closed. */
    public static void 僅輸入原文(Object screenOrMode) {
        if (screenOrMode instanceof Enum) {
            event(categoryOf(screenOrMode), screenOrMode, null, 0);
        } else {
            event("Screen", "Closed", screenOrMode instanceof Activity
                    ? screenOrMode.getClass().getSimpleName() : screenOrMode, 0);
        }
    }

    public static void 僅輸入原文() {
        event("Antivirus", "SettingsOpened", null, 0);
    }

    /** The antivirus update schedule changed from one mode to another. */
    public static void 僅輸入原文(int oldMode, int newMode) {
        event("Antivirus", "UpdateModeChanged", oldMode + "->" + newMode, newMode);
    }

    /** A license or session event, by name. */
    public static void 論寸口脈與經經脈榮衛度數(Object event) {
        event("License", event, null, 0);
    }

    /** A rating given from the rate-us dialogs. */
    public static void 論寸口脈與經經脈榮衛度數(int source, int rating) {
        event("RateUs", "Rating", Integer.valueOf(source), rating);
    }

    public static void 一難() {
        event("SafeBrowser", "TipShown", null, 0);
    }

    public static void 一難(Object value) {
        event("Antivirus", "Changed", value, 0);
    }

    /** The anti-spam mode changed from one mode to another. */
    public static void 一難(int oldMode, int newMode) {
        event("AntiSpam", "ModeChanged", oldMode + "->" + newMode, newMode);
    }

    public static void 二難() {
        event("Purchase", "Started", null, 0);
    }

    public static void 二難(String screen) {
        page(screen);
    }

    public static void 三難(boolean enabled) {
        event("Antivirus", "MonitorChanged", Boolean.valueOf(enabled), 0);
    }

    public static void 四難(boolean enabled) {
        event("AntiTheft", "Changed", Boolean.valueOf(enabled), 0);
    }

    public static void 五難() {
        event("Wizard", "Opened", null, 0);
    }

    public static void 五難(boolean checked) {
        event("AntiTheft", "SettingChanged", Boolean.valueOf(checked), 0);
    }

    public static void 六難() {
        event("MainWindow", "Opened", null, 0);
    }

    public static void 六難(boolean privacyOn) {
        event("PrivacyProtection", "ModeChanged", Boolean.valueOf(privacyOn), 0);
    }

    public static void 七難(boolean checked) {
        event("PrivacyProtection", "SettingChanged", Boolean.valueOf(checked), 0);
    }

    public static void 論太過不及等反常脈象(boolean enabled) {
        event("AntiTheft", "SimWatchChanged", Boolean.valueOf(enabled), 0);
    }

    public static void 論尺寸為脈之大要會() {
        event("DeviceAdmin", "Deactivated", null, 0);
    }

    public static void 論尺寸為脈之大要會(boolean enabled) {
        event("DeviceAdmin", "Changed", Boolean.valueOf(enabled), 0);
    }

    public static void 論脈之陰陽虛實(boolean hidden) {
        event("PrivacyProtection", "ContactsHidden", Boolean.valueOf(hidden), 0);
    }

    public static void 論脈有陰陽之法(boolean success) {
        event("Portal", "AuthResult", Boolean.valueOf(success), 0);
    }

    // ---- named reports

    public static void trackError(String error) {
        event("Error", "Error", error, 0);
    }

    public static void trackOpenAtPortal(MwOpenATPortalMode mode) {
        event("Portal", "Open", mode, 0);
    }

    public static void trackPremiumAction(PremiumActions action) {
        event("Premium", action, null, 0);
    }

    public static void trackScanFinished(AvScanType type, long durationMillis, int threatCount) {
        event("Antivirus", "ScanFinished", type, threatCount);
        event("Antivirus", "ScanDuration", type, (int) (durationMillis / 1000L));
    }

    public static void trackScreenView() {
        page("Container");
    }

    public static void trackSmsAntiPhishing(boolean enabled) {
        event("SmsAntiPhishing", "Changed", Boolean.valueOf(enabled), 0);
    }

    public static void trackUcpSkipped() {
        event("Portal", "Skipped", null, 0);
    }

    public static void trackVirusFound(AvWhenVirusWasFound when) {
        event("Antivirus", "VirusFound", when, 0);
    }

    // ---- actions and labels

    public enum ApAntiPhishingWarningValues { WEB }

    public enum AsActions { CallFromBlackListBlocked, SmsFromBlackListBlocked }

    public enum BlockingRules { NonNumericPhone, NotInWhiteList, PhoneAndTextInBlackList, PhoneInBlackList, TextInBlackList }

    public enum BlockingFrom { Alerts, Main, Settings }

    public enum AvStartScanFrom { ScanFromMain }

    public enum AvWhenVirusWasFound { DuringDownloading, DuringInstalling, DuringScanning }

    public enum IpmActions { Downloaded, NewsListOpened, NotifDelivered }

    public enum IpmNewsListOpenSource { FromIPM, FromMainScreen }

    public enum IpmNewsOpenSource { FromIssues, FromList, FromNotif }

    public enum IpmSignatureCheckingResult { NotVerified, Verified }

    public enum IssueActions { PremiumButtonPressed }

    public enum LNCSActions { Downloaded, LNCSaction, LNCSclosed, NotifDelivered }

    public enum LNCSNewsOpenSource { FromIssues, FromNotif }

    public enum LastWizardStepActivationChoice { ContinueWithFreeLicense, PurchaseActivationCode, PurchaseFreeLicense, PurchaseInAppPurchase }

    public enum MainWindowActions {
        AntiSpamButtonPressed, BasesUpdateButtonPressed, IssueButtonTap, IssueLineTap, OpenPortalButtonPressed,
        OpenSafeBrowserButtonPressed, OpenSettingsButtonPressed, PrivacyProtectionButtonPressed, ScanButtonPressed, ShieldTap
    }

    public enum MwOpenATPortalMode { CreateAccount, HaveAccount }

    public enum OtherIpmActions { Downloaded }

    public enum PremiumActions { GetAllFeatures, TryNow }

    public enum PremiumIconsFreeModeActions { FreeModeAutoScan, FreeModeBrowser, FreeModePrivacyProtection, FreeModeSMSAntiphishing }

    public enum PremiumIconsFreeModeLabels {
        BuyFromAllFeaturesScreen, BuyFromAutoScScreen, BuyFromBrowserScreen, BuyFromMoreInfo, BuyFromPPScreen, BuyFromSMSanti,
        MoreInfoAllFeatures, MoreInfoAutoScan, MoreInfoBrowser, MoreInfoPP, MoreInfoSMSanti, ReadShortDescription,
        TryForFreeFromAllFeatures, TryForFreeFromMoreInfo
    }

    public enum PremiumIconsPaidModeActions { PaidModeBrowser, PaidModePrivacyProtection, PaidModeSMSAntiphishing }

    public enum RateUsActions { CloseSupportEmail, OpenSupportEmail, RateLaterAfter15days, RateLaterAfter2Malwares, RateLaterAfterScanning }

    public enum SmsType { Alarm, DataWipe, FullReset, Locate, PrivacyProtection }

    public enum WearableActions { FirstConnect }

    /** The anti-spam filter mode picked in its settings list, by list position. */
    public enum AsFilterMode {
        Off, BlackList, WhiteList;

        public static AsFilterMode getFilterMode(int which) {
            return which >= 0 && which < values().length ? values()[which] : null;
        }
    }

    /** What an anti-spam list item filters: calls (1), SMS (2) or both (3). */
    public enum AsItemTypes {
        Calls, Sms, CallsAndSms;

        public static AsItemTypes getItemType(int eventTypes) {
            return eventTypes >= 1 && eventTypes <= 3 ? values()[eventTypes - 1] : null;
        }
    }

    /** How an item was added to a list from the main window: calls (1), SMS (2) or both (3). */
    public enum MwAddToTheBlackListMode {
        Calls, Sms, CallsAndSms;

        public static MwAddToTheBlackListMode getItemMode(int inputMode) {
            return inputMode >= 1 && inputMode <= 3 ? values()[inputMode - 1] : null;
        }
    }

    /** The antivirus update schedule picked in its settings list, by list position. */
    public enum AvSchedulerMode {
        Weekly, Daily, Off;

        public static AvSchedulerMode getMode(int which) {
            return which >= 0 && which < values().length ? values()[which] : null;
        }
    }

    /** A scan's kind, matched by name to the antivirus scan type. */
    public enum AvScanType {
        Quick, Full, Folder;

        public static AvScanType getByScanType(Enum<?> scanType) {
            if (scanType == null) {
                return null;
            }
            for (AvScanType type : values()) {
                if (type.name().equals(scanType.name())) {
                    return type;
                }
            }
            return null;
        }

        /** By the scan's mode number (the scan flag of AntivirusScanType). */
        public static AvScanType getByScanMode(int scanMode) {
            for (AntivirusScanType type : AntivirusScanType.values()) {
                if (type.getScanFlag() == scanMode) {
                    return getByScanType(type);
                }
            }
            return null;
        }
    }

    /** A remote command received from the portal, by its action name (its wipe is a hard or soft reset). */
    public enum PortalCommandType {
        Alarm, GetDeviceLocation, GetPhotoFromDevice, Wipe;

        public static PortalCommandType getCommandType(String actionName) {
            if ("HardReset".equals(actionName) || "SoftReset".equals(actionName)) {
                return Wipe;
            }
            for (PortalCommandType type : values()) {
                if (type.name().equalsIgnoreCase(actionName)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** A finished wizard, matched by name to the wizard type. */
    public enum Wizards {
        Main, Agreements, AntiTheftSetup, PPSetup, UcpRegistration, UcpSignInRegistrationShort, UcpSignUpRegistrationShort;

        public static Wizards getWizard(Enum<?> wizardType) {
            if (wizardType == null) {
                return null;
            }
            for (Wizards wizard : values()) {
                if (wizard.name().equals(wizardType.name())) {
                    return wizard;
                }
            }
            return null;
        }
    }

    /** The license kind reported with license events. */
    public enum LicenseType {
        None, Trial, Beta, Commercial, Subscription, SubscriptionLimit;

        /** From the license's own type (an enum or a name such as TRIAL or SUBSCRIPTION_LIMIT). */
        public static LicenseType convertLicenseTypeToGA(Object licenseType) {
            String name = licenseType == null ? "" : String.valueOf(licenseType).replace("_", "");
            for (LicenseType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return None;
        }
    }
}
