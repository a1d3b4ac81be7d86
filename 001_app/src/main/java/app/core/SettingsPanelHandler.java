/*
 * Routes main-screen UI events to the dialog, activity, settings panel, scan or update call that
 * each event type asks for. create wraps a new handler in MainThreadListener for the host
 * activity, and onEvent switches on the event value and hands off to one helper per case. Most
 * helpers that show a dialog first check that the activity is neither finishing nor destroyed.
 * Several feature paths go through canUseActivityFor, which shows a license-expired dialog when a
 * feature is not allowed. Some dialog tags, an intent extra key, a bundle key and a fragment tag
 * are rebuilt at run time by decodeString from the shared encodedData table.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.dorrarex.kts.gui.settings.panels.PrivacyProtectionDetailPanel;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from create, since the constructor is private; each handler keeps its
 * controller and host activity for its whole life.
 */
public final class SettingsPanelHandler implements EventListener<UiEventWithResult> {
    /**
     * Shared byte table for decodeString: single entries at fixed indexes serve as keys, and the
     * run starting at offset + 4 serves as per-character deltas, so editing any entry can change
     * several derived strings at once.
     */
    private static final byte[] encodedData = {76, 8, -127, 29, 19, -12, 67, -72, 19, 4, 4, -16, 2, -2, -1, 20, -10, -18, 5,
            3, 18, 3, -6, -2, -8, 0, 0, 22, -12, 12, -19, 8, 12, -4, -33, 10, -12, 22, -1, -21, 42, -33, 4, -4, 16, 3,
            -16, 12, -5, 2, 43, -36, 9, -10, -2, 9, 15, -14, 1, 12, -4, 8, 59, -70, 20, 0, 15, -14, 1, 12, -4, 8, -12,
            -5, 12, -10, 13, 4, 0, -13, 71, -72, 19, 4, 4, -16, 2, -2, -1, 20, -10, 14, -21, 4, 7};
    private static int seedValue = 75;
    private static final String TAG = SettingsPanelHandler.class.getSimpleName();
    /**
     * Used to show the setting-item fragment and to request permissions; activity is read from it
     * once, in the constructor.
     */
    private final MainActivityController fragmentHost;
    private final HostActivity activity;

    /**
     * Registered by openPrivacyDialog for ActivityEvent2 after the privacy wizard starts, so that
     * the dialog event can be posted again later.
     */
    static final class OpenPrivacyDialogAction extends ResumedListener {
        private OpenPrivacyDialogAction() {
        }

        @Override
        protected void onMainResumed() {
            // Nothing is posted when updateActivityTitle returns false.
            if (PrivacyProtectionDetailPanel.updateActivityTitle()) {
                AppRoot.getSettings().post(UiEventType.OpenPrivacyProtectionDialog.newEvent());
            }
        }
    }

    private SettingsPanelHandler(MainActivityController mainActivityController) {
        this.fragmentHost = mainActivityController;
        this.activity = mainActivityController.getHost();
    }

    /**
     * Used before showing dialogs so that nothing is shown on a host that is finishing or already
     * destroyed.
     */
    private boolean isActivityAlive() {
        return canUseActivity((Activity) this.activity);
    }

    /**
     * isDestroyed() is consulted only when SdkVersion.isAtLeastApi17() is true; otherwise
     * only isFinishing() decides.
     */
    private static boolean canUseActivity(Activity activity) {
        // Activity.isDestroyed was added in API level 17, so the version check must short-circuit
        // before it is called on older devices.
        return !activity.isFinishing() && (!SdkVersion.isAtLeastApi17() || !activity.isDestroyed());
    }

    /**
     * The wrapper and the handler share the controller's host activity, so both refer to the same
     * screen.
     */
    public static EventListener<UiEventWithResult> create(MainActivityController mainActivityController) {
        return MainThreadListener.forActivity(mainActivityController.getHost(), new SettingsPanelHandler(mainActivityController));
    }

    @Override
    public void onEvent(UiEventWithResult uiEventRequest) {
        // Each case returns right after its action, and values with no case reach default and are
        // ignored. UpdateLicenseInfo and LicensePurchaseRequested both end at settings panel 16.
        switch (uiEventRequest.getValue()) {
            case UpdateLicenseInfo:
                openLicensePurchase();
                return;
            case LicensePurchaseRequested:
                SettingsNavigator.openSettingsAt(this.activity, 16);
                return;
            case ScanRequested:
                showDeviceAdminHelp();
                return;
            case ScanCancelRequested:
                cancelScan();
                return;
            case TypedScanRequested:
                startTypedScan(uiEventRequest.getScanType());
                return;
            case BasesUpdateRequested:
                startBasesUpdate();
                return;
            case BasesUpdateCancelRequested:
                cancelBasesUpdate();
                return;
            case OpenStatuses:
                showStatuses();
                return;
            case CloseStatuses:
                hideStatuses();
                return;
            case SettingsOpenRequested:
                openSettingsHome();
                return;
            case SettingClicked:
                openSettingItem(uiEventRequest);
                return;
            case OpenAntivirusSettings:
                openAntivirusSettings();
                return;
            case ShowAntivirusMonitorModeDialog:
                showMonitorModeDialog();
                return;
            case ConfigurePrivacyProtection:
                PrivacyProtectionHelper.showPrivacyProtection(this.activity.getSupportFragmentManager().findFragmentByTag(IssuesFragment.TAG));
                return;
            case OpenPrivacyProtectionDialog:
                openPrivacyDialog();
                return;
            case ChangePrivacyProtectionMode:
                changePrivacyMode();
                return;
            case OpenPrivacyProtectionHiddenContacts:
                // When ScreenLockTimer requires it, the secret code dialog is shown and given this
                // same event type instead of opening hidden contacts directly.
                if (ScreenLockTimer.shouldLock()) {
                    SecretCodeDialogFragment.show(this.activity.getSupportFragmentManager(), UiEventType.OpenPrivacyProtectionHiddenContacts);
                    return;
                } else {
                    this.activity.startActivity(HiddenContactsActivity.createIntent(this.activity));
                    return;
                }
            case OpenAntiTheftPortal:
                openUrl(uiEventRequest.isAntiTheftPortalOpened());
                return;
            case ShowAccountNotValidatedDialog:
                AccountNotValidatedDialog.show(this.activity.getSupportFragmentManager());
                return;
            case OpenAntiSpamFilterDialog:
                openAntispamList(this.activity);
                return;
            case OpenAntispamWizard:
                openAntispamWizard();
                return;
            case OpenAntispamSettings:
                openAntispamSettings();
                return;
            case OpenAntispamBlockedContacts:
                // The blocked list uses list type 1 and may ask for a result, while the allowed
                // list uses type 2 and never does.
                openAntispamList(this.activity, 1, uiEventRequest.isAntispamContactsBlocked());
                return;
            case OpenAntispamAllowedContacts:
                openAntispamList(this.activity, 2, false);
                return;
            case OpenAntiphishingSettings:
                openAntiphishingSettings();
                return;
            case OpenSmsAntiphishingSettings:
                openSmsAntiphishingSettings();
                return;
            case ShowGpsDisabledDialog:
                // The liveness check sits here because this case has no helper of its own.
                if (isActivityAlive()) {
                    GpsDisabledDialog.show(this.activity.getSupportFragmentManager());
                    return;
                }
                return;
            case ShowDeviceAdminDialog:
                WizardActivity.start(this.activity);
                return;
            case EnableDeviceAdmin:
                // Request code 0 is what the host sees in its result callback for this request.
                DeviceAdminHelper.requestDeviceAdmin(this.activity, 0);
                return;
            case OpenHelp:
                openHelp(uiEventRequest);
                return;
            case OpenSafeBrowser:
                openSafeBrowser(uiEventRequest);
                return;
            case OpenPremiumWizard:
                openPremiumWizard(uiEventRequest);
                return;
            case ShowAgreementUpdatedWizard:
                openAndFinish();
                return;
            case ShowSafeBrowserWizard:
                openSafeBrowserWizard(false);
                return;
            case ShowSafeBrowserInstructionWizard:
                openSafeBrowserWizard(true);
                return;
            case ShowSafeBrowserOffDialog:
                showSafeBrowserOffDialog();
                return;
            case ShowEnableAccessibilityDialog:
                showBrowserChooser();
                return;
            case ShowSetDefaultBrowserDialog:
                showDefaultBrowserDialog();
                return;
            case AskPermissions:
                this.fragmentHost.requestPermissions(uiEventRequest.getPermissionComponent());
                return;
            case ShowWatchInstructions:
                openWatchInstructions();
                return;
            default:
                return;
        }
    }

    private void openWatchInstructions() {
        launchPanel(20);
    }

    private void showSafeBrowserOffDialog() {
        if (isActivityAlive()) {
            SafeBrowserOffDialog.newInstance().show(this.activity.getSupportFragmentManager(), SafeBrowserOffDialog.TAG);
        }
    }

    /**
     * The accessibility-capable browsers are passed as a fresh ArrayList copy of the list from
     * BrowsersIndexInfo.
     */
    private void showBrowserChooser() {
        if (isActivityAlive()) {
            BrowsersIndexInfo info = BrowsersIndexInfo.create(this.activity);
            List<ApplicationInfo> applications = info.getAccessibilityBrowsers();
            EnableAccessibilityDialog.newInstance(new ArrayList<ApplicationInfo>(applications)).show(this.activity.getSupportFragmentManager(), EnableAccessibilityDialog.TAG);
        }
    }

    private void showDefaultBrowserDialog() {
        BrowsersIndexInfo info = BrowsersIndexInfo.create(this.activity);
        // Mode 2 selects the secondary variant and any other value the plain one, the same mapping
        // openSafeBrowser uses for case 2.
        if (info.defaultBrowserMode == 2) {
            BrowserDialogFragment.showAsSecondary(this.activity.getSupportFragmentManager(), false);
        } else {
            BrowserDialogFragment.show(this.activity.getSupportFragmentManager(), false);
        }
    }

    /**
     * The instructions variant is started without a result; the other variant uses request code 1,
     * so its result comes back to the host under that code.
     */
    private void openSafeBrowserWizard(boolean showInstructions) {
        Intent intent = BrowserSettingsActivity.createIntent(this.activity, showInstructions);
        if (showInstructions) {
            this.activity.startActivity(intent);
        } else {
            this.activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * The wizard gets the alert options and their hidden flag, and the current activity is
     * finished right after it starts.
     */
    private void openAndFinish() {
        FlagStore alertOptions = OptionRegistry.getAlertOptions();
        ActivityBase.startWizard(this.activity, alertOptions, alertOptions.isHidden(), false);
        this.activity.finish();
    }

    private void showMonitorModeDialog() {
        if (isActivityAlive()) {
            MonitorModeDialog.show(this.activity.getSupportFragmentManager());
        }
    }

    private void openAntiphishingSettings() {
        launchPanel(4);
    }

    private void openSmsAntiphishingSettings() {
        launchPanel(5);
    }

    private void openAntivirusSettings() {
        launchPanel(0);
    }

    /**
     * Panel ids used here are 0 antivirus, 3 antispam, 4 antiphishing, 5 SMS antiphishing and 20
     * watch instructions, while openUrl uses 2 and the license paths use 16.
     */
    private void launchPanel(int settingsId) {
        SettingsNavigator.openSettingsAt(this.activity, settingsId);
    }

    /**
     * Unlocked options need feature 18; then hidden options lead to the warning dialog and visible
     * ones to the mode dialog. Locked options skip the feature check: if the activity is alive, a
     * required screen lock shows the secret code dialog, otherwise the mode dialog. For example,
     * locked with shouldLock false goes straight to applyPrivacyChange.
     */
    private void changePrivacyMode() {
        PulseOptions pulseOptions = OptionRegistry.getPulseOptions();
        if (!pulseOptions.isLocked()) {
            if (canUseActivityFor(this.activity, 18)) {
                if (pulseOptions.isHidden()) {
                    startPrivacyWizard();
                } else {
                    applyPrivacyChange();
                }
            }
        } else if (isActivityAlive()) {
            if (ScreenLockTimer.shouldLock()) {
                SecretCodeDialogFragment.show(this.activity.getSupportFragmentManager(), UiEventType.ChangePrivacyProtectionMode);
            } else {
                applyPrivacyChange();
            }
        }
    }

    /**
     * Not private, so it can be called from outside this class. The same key byte is used as the
     * length key and, OR-ed with 0x24, as the start key for the dialog tag.
     */
    final void applyPrivacyChange() {
        if (isActivityAlive()) {
            PrivacyModeDialog dialog = PrivacyModeDialog.createDefault();
            FragmentManager host = this.activity.getSupportFragmentManager();
            byte key = encodedData[58];
            dialog.show(host, decodeString(key, key | 0x24, encodedData[3] + 1));
        }
    }

    private void startPrivacyWizard() {
        if (isActivityAlive()) {
            // The positive button passes this handler to ResetClickListener; the negative button
            // only dismisses the dialog.
            new AlertDialog2.Builder(this.activity).setTitle(R.string.str_pp_uninstall_warning_title).setMessage(R.string.str_pp_uninstall_warning_text).setPositiveButton(R.string.str_pp_uninstall_warning_agree, new ResetClickListener(this)).setNegativeButton(R.string.str_pp_item_type_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Feature 6 gates this list as it gates the antispam settings. Only list type 1 with
     * withResult adds a boolean extra and starts for result with request code 0; every other
     * combination starts plainly.
     */
    public static void openAntispamList(HostActivity hostActivity, int listType, boolean withResult) {
        if (canUseActivityFor(hostActivity, 6)) {
            Intent createIntent = SettingsHostActivity.createIntent(hostActivity, listType, false);
            if (1 == listType && withResult) {
                createIntent.putExtra(decodeString(-encodedData[22], encodedData[44], encodedData[76]), true);
                hostActivity.startActivityForResult(createIntent, 0);
            } else {
                hostActivity.startActivity(createIntent);
            }
        }
    }

    private void openLicensePurchase() {
        SettingsNavigator.openSettingsAt(this.activity, 16);
    }

    private void openAntispamSettings() {
        if (canUseActivityFor(this.activity, 6)) {
            SettingsNavigator.openSettingsAt(this.activity, 3);
        }
    }

    /**
     * Returns the activation result no matter whether the activity is usable; the license-expired
     * dialog appears only for a disallowed feature on a usable activity, so a dying activity gets
     * false without a dialog.
     */
    public static boolean canUseActivityFor(HostActivity hostActivity, int feature) {
        boolean isAllowed = ActivationHelper.isAllowed(feature);
        if (!isAllowed && canUseActivity((Activity) hostActivity)) {
            LicenseExpiredDialogFragment.show(hostActivity.getSupportFragmentManager());
        }
        return isAllowed;
    }

    /**
     * This overload shows the antispam dialog instead of starting an activity and does no feature
     * check.
     */
    public static void openAntispamList(HostActivity hostActivity) {
        if (canUseActivity((Activity) hostActivity)) {
            AntispamDialog.show(hostActivity.getSupportFragmentManager());
        }
    }

    private void openAntispamWizard() {
        Intent intent = WizardActivity2.createIntent(this.activity);
        this.activity.startActivityForResult(intent, 0);
    }

    private void openSafeBrowser(UiEventWithResult uiEventRequest) {
        // The analytics event is recorded before branching, so the press is counted even when no
        // dialog follows.
        com.google.android.apps.analytics.easytracking.GA.難經本義(com.google.android.apps.analytics.easytracking.GA.MainWindowActions.OpenSafeBrowserButtonPressed);
        // When safe browsing is enabled the tip dialog is shown; otherwise browserMode picks the
        // dialog, 1 for the standard chooser, 2 for the secondary one and 3 for the unavailable
        // notice, with other modes showing nothing.
        if (AppRoot.getSafeBrowserSettings().isEnabled()) {
            showSafeBrowserDialog(uiEventRequest.isSafeBrowserOpened());
        } else if (isActivityAlive()) {
            switch (KMSApplication.getSafeBrowserInfo().browserMode) {
                case 1:
                    BrowserDialogFragment.show(this.activity.getSupportFragmentManager(), uiEventRequest.isSafeBrowserOpened());
                    return;
                case 2:
                    BrowserDialogFragment.showAsSecondary(this.activity.getSupportFragmentManager(), uiEventRequest.isSafeBrowserOpened());
                    return;
                case 3:
                    SafeBrowserUnavailableDialog.show(this.activity.getSupportFragmentManager());
                    return;
                default:
                    return;
            }
        }
    }

    private void openPremiumWizard(UiEventWithResult uiEventRequest) {
        Intent createIntent = PremiumActivity.createIntent(this.activity, uiEventRequest.getPremiumWizardResult());
        this.activity.startActivity(createIntent);
    }

    private void showSafeBrowserDialog(boolean opened) {
        if (isActivityAlive()) {
            SafeBrowserTipDialog.newInstance(opened).show(this.activity.getSupportFragmentManager(), SafeBrowserTipDialog.TAG);
        }
    }

    private void openHelp(UiEventWithResult uiEventRequest) {
        if (isActivityAlive()) {
            KMSHelpActivity.start(this.activity, uiEventRequest.getHelpResult());
        }
    }

    /**
     * With openPortal true the configured URL is used, or, if it is blank, a string from
     * decodeString is passed through digest.hash to get one, with the seed provider's enabled flag
     * choosing which keys are used. With openPortal false, a pending warning opens settings panel
     * 2 and otherwise the wizard starts with mode 1.
     */
    private void openUrl(boolean openPortal) {
        if (openPortal) {
            String url = AppRoot.getSettingsInfo().getUrl();
            if (ShieldTextHelper.isBlank(url)) {
                Digest digest = AppRoot.getDigest();
                String decodeString;
                if (AppRoot.getSeedProvider().isEnabled()) {
                    byte lengthKey = encodedData[35];
                    byte startKey = encodedData[25];
                    decodeString = decodeString(lengthKey, startKey, startKey);
                } else {
                    decodeString = decodeString(encodedData[25], encodedData[15], encodedData[6] + 1);
                }
                url = digest.hash(decodeString);
            }
            // The analytics call runs before the browser is launched, for both the configured and
            // the hashed URL.
            com.google.android.apps.analytics.easytracking.GA.三難(true);
            Utils.startUri(this.activity, Uri.parse(url));
        } else if (StatusFileStore.shouldShowWarning()) {
            SettingsNavigator.openSettingsAt(this.activity, 2);
        } else {
            WizardActivity.start(KMSApplication.getInstance(), 1);
        }
    }

    private void openPrivacyDialog() {
        if (isActivityAlive()) {
            // The dialog opens directly only when settings are ready or the options are locked,
            // and phone permissions are granted; every other case falls through to the wizard.
            if (AppRoot.getSettingsHolder().isReady() || OptionRegistry.getPulseOptions().isLocked()) {
                if (PermissionChecker.hasPermissions(KMSApplication.getInstance(), PermissionHelper.phonePermissions)) {
                    PrivacyProtectionDialog.show(this.activity.getSupportFragmentManager());
                    return;
                }
            }
            WizardActivity.startPrivacy(this.activity, 0);
            // The resume listener lets the dialog be posted again once the main activity resumes
            // after the wizard.
            AppRoot.getSettings().register(ActivityEvent2.class, new OpenPrivacyDialogAction());
        }
    }

    private void cancelBasesUpdate() {
        KMSApplication.getInstance().cancelUpdate();
    }

    private void startBasesUpdate() {
        AppRoot.getAntivirusController().refreshBases();
    }

    private void showStatuses() {
        DrawerLayout contentView = (DrawerLayout) this.activity.findViewById(R.id.content_container);
        // Drawer gravity 5 is Gravity.RIGHT; it is opened only when not already open, and
        // hideStatuses mirrors this check before closing.
        if (contentView != null && !contentView.isDrawerOpen(5)) {
            contentView.openDrawer(5);
        }
    }

    private void hideStatuses() {
        DrawerLayout contentView = (DrawerLayout) this.activity.findViewById(R.id.content_container);
        if (contentView != null && contentView.isDrawerOpen(5)) {
            contentView.closeDrawer(5);
        }
    }

    private void cancelScan() {
        AppRoot.getAntivirusController().cancelScan();
    }

    /**
     * Full and Quick scans start at once with true; Folder first shows a folder picker and needs a
     * live activity; other scan types are ignored.
     */
    private void startTypedScan(AntivirusScanType antivirusScanType) {
        switch (antivirusScanType) {
            case Full:
                AppRoot.getAntivirusController().startFullScan(true);
                return;
            case Quick:
                AppRoot.getAntivirusController().startQuickScan(true);
                return;
            case Folder:
                if (isActivityAlive()) {
                    FolderSelectFragment.newInstance().show(this.activity.getSupportFragmentManager(), FolderSelectFragment.TAG);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * canUseActivityFor runs first, so when feature 8 is not allowed the license-expired dialog
     * may appear and AvScanDialog is never shown.
     */
    private void showDeviceAdminHelp() {
        if (canUseActivityFor(this.activity, 8) && isActivityAlive()) {
            AvScanDialog.show(this.activity.getSupportFragmentManager());
        }
    }

    private void openSettingsHome() {
        SettingsNavigator.openSettings(this.activity);
    }

    /**
     * The target tab is put in a bundle under a key from decodeString and shown in
     * fragment_setting_item through its builder's fragment class and factory; the header title is
     * set only when the title view exists in the current layout.
     */
    private void openSettingItem(UiEventWithResult uiEventRequest) {
        SettingTab settingsTarget = uiEventRequest.getSettingsTarget();
        Bundle bundle = new Bundle();
        bundle.putParcelable(decodeString(encodedData[76], encodedData[12], 52), settingsTarget);
        FragmentBuilder<?> fragmentBuilder = settingsTarget.getFragmentBuilder();
        byte startKey = encodedData[12];
        // The same encodedData[12] byte serves as the start key and, OR-ed with 0x3c, as the
        // offset for the fragment tag.
        this.fragmentHost.showFragment(R.id.fragment_setting_item, fragmentBuilder.getFragmentClass(), decodeString(encodedData[20] - 1, startKey, startKey | 0x3c), bundle, fragmentBuilder.getFragmentFactory());
        TextView titleView = (TextView) this.activity.findViewById(R.id.fragment_setting_header_title_textview);
        if (titleView != null) {
            titleView.setText(settingsTarget.getNameResId());
        }
    }

    // Decodes an obfuscated string stored in encodedData.
    private static String decodeString(int lengthKey, int startKey, int offset) {
        // The first code is 117 minus startKey and the length is 24 minus lengthKey; each later
        // code is the previous one minus the next delta plus 1. For example, a startKey of 17
        // gives a first code of 100, and a delta of 3 then gives 98.
        int current = 117 - startKey;
        // lengthKey must stay below 24, because one byte is written before the end check and a
        // length of zero or less cannot hold it.
        int length = 24 - lengthKey;
        byte[] data = encodedData;
        int pos = 0;
        int dataIndex = offset + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = dataIndex;
            dataIndex++;
            current = previous + -current + 1;
        }
        while (true) {
            // The cast keeps only the low eight bits of the running value, so it may wrap outside
            // the byte range between steps.
            result[pos] = (byte) current;
            if (pos == last) {
                // String(byte[], int) with a high byte of 0 maps each byte to a char from 0 to
                // 255; intern makes repeated calls with the same keys return one pooled String.
                return new String(result, 0).intern();
            }
            pos++;
            // Deltas are read in order from offset + 4, so offset + 4 + length - 2 must still fall
            // inside encodedData.
            byte delta = data[dataIndex];
            dataIndex++;
            current = current + -delta + 1;
        }
    }
}
