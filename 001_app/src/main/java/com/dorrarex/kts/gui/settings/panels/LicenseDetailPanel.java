/*
 * Drives the license section of a settings screen. createContentView inflates the layout and wires
 * every clickable view to this panel. Each reload (onLoadFinished, run on start, when data is
 * ready, on settings updates and before activation) reads the controller's LicenseQuery, binds it
 * to the info view and reduces it to one integer, licenseState. updateViews turns that state into
 * the buttons, labels and warnings that show, and handleStateAction turns the same state into what
 * the main button does. Activation, restore and purchase flows report back through the callback
 * interfaces, and a local broadcast receiver registered on pause starts the main activity once the
 * activated dialog is done.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.support.v4.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.abtesting.AbTester;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.activation.gui.dialog.LicenseActivatedDialogFragment;
import com.evvania.gui.controls.ProgressButton;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import app.core.ActivationCodeInfoDialog;
import app.core.ActivationCodeManager;
import app.core.ActivationHandler;
import app.core.Sessions;
import app.core.AppRoot;
import app.core.CalendarUtils;
import app.core.DeviceFeatures;
import app.core.DialogFactory;
import app.core.DisplayUtils;
import app.core.Holder;
import app.core.LicenseInfoView;
import app.core.LicenseQuery;
import core.LicenseScreenConfig;
import app.core.LicenseStatusText;
import app.core.LicenseUtils;
import app.core.OptionRegistry;
import app.core.PremiumActivity;
import app.core.Provided;
import app.core.PurchaseLauncher2;
import app.core.ResponseParser;
import app.core.WarningView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, progress-button size observer, Google Play dialog listener and
 * activation-code completion callback, so all of those events are judged against the same
 * licenseState.
 */
public class LicenseDetailPanel extends LicenseActivationPanel implements ProgressButton.SizeChangeedObserver, View.OnClickListener, GPlayActivationDialog.GPlayDialogListener, ActivationCodeManager.CompletionCallback {
    /**
     * Public and static, so it outlives any one panel; a non-zero value replaces the next computed
     * state exactly once and is reset to 0 in updateState.
     */
    public static int pendingState = 0;
    /**
     * State code from 0 to 11 set by updateState and read by updateViews, handleStateAction and
     * createDialog; 8 can only arrive through pendingState, and 0 falls to the default branch that
     * hides the activate button.
     */
    private int licenseState = 0;

    private static int initialCode = 11;

    private View updateTicketView;
    private View updateTicketButtonView;
    private View contactProviderView;
    private View contactSupportView;

    private TextView trialButton;

    private LicenseDetailPanel.LicenseActivatedDialogReceiver doneReceiver;
    private WarningView licenseDaysLostWarning;
    private WarningView warningView;
    private ProgressButton activateButton;
    private LicenseInfoView licenseInfoControl;
    private GPlayActivationDialog gplayActivationDialog;

    /**
     * Set when a purchase restore starts from the contact-support view; cleared when the next
     * reload still yields state 0, or when the delayed task posted for dialog 27 runs.
     */
    private boolean pendingRestart;

    /**
     * Written directly by the members injector, hence package visibility; it may hold no value,
     * which every reader checks with hasValue before using the config.
     */
    @Provided
    Holder<LicenseScreenConfig> licenseProvider;

    public LicenseDetailPanel(LayoutInflater layoutInflater, Fragment fragment) {
        super(layoutInflater, fragment);
        // Must run before createContentView, which reaches licenseProvider through
        // shouldShowLicenseInfo.
        KMSApplication.getAppComponent().inject(this);
    }

    protected String getSubtitle(int licenseState, String subscriptionInfo) {
        return null;
    }

    @Override
    public View createContentView(ViewGroup container) {
        // Inflated without a parent; later reloads go through the view field, and onDataReady
        // skips its reload while this has not run.
        view = layoutInflater.inflate(R.layout.license_settings_general, null);
        activateButton = (ProgressButton) view.findViewById(R.id.activate_full_version);
        AbTester.getInstance().applyToButton(activateButton.getTextView(), LicenseUtils.isCurrentlyActive());
        activateButton.setOnClickListener(this);
        activateButton.setSizeChangeObserver(this);
        trialButton = (TextView) view.findViewById(R.id.activate_trial);
        AbTester.getInstance().applyTrialStyle(trialButton);
        trialButton.setOnClickListener(this);
        contactProviderView = view.findViewById(R.id.contact_provider);
        contactProviderView.setOnClickListener(this);
        updateTicketView = view.findViewById(R.id.update_ticket);
        updateTicketView.setOnClickListener(this);
        updateTicketButtonView = view.findViewById(R.id.update_ticket_button);
        updateTicketButtonView.setOnClickListener(this);
        contactSupportView = view.findViewById(R.id.contact_support);
        contactSupportView.setOnClickListener(this);

        TextView features = (TextView) view.findViewById(R.id.features);
        // The features link shows only when shouldShowLicenseInfo allows; updateViews hides it
        // again and re-applies this rule for state 1 only.
        updateVisibility(features);
        AbTester.getInstance().applyToButton(features, LicenseUtils.isCurrentlyActive());
        features.setOnClickListener(this);
        licenseInfoControl = (LicenseInfoView) view.findViewById(R.id.licenseInfoControl);
        warningView = (WarningView) view.findViewById(R.id.warning);
        licenseDaysLostWarning = (WarningView) view.findViewById(R.id.license_days_lost_warning);
        // Where canShowRenewPrompt allows, part of the message becomes a link to the
        // activation-code info dialog; otherwise the same text is plain. Either way the warning
        // stays hidden until updateViews shows it.
        if (canShowRenewPrompt()) {
            licenseDaysLostWarning.setMessageWithClickablePart(
                    fragment.getString(R.string.warning_commercial_license_change),
                    fragment.getString(R.string.warning_commercial_license_change_clickable_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivationCodeInfoDialog.show(fragment.getFragmentManager());
                        }
                    }
            );
        } else {
            licenseDaysLostWarning.setMessage(R.string.warning_commercial_license_change);
        }
        return view;
    }

    private void updateVisibility(View view) {
        view.setVisibility(shouldShowLicenseInfo() ? View.VISIBLE : View.GONE);
    }

    private boolean shouldShowLicenseInfo() {
        // With no config held the answer defaults to true, so the info is shown; otherwise the
        // config's active flag decides.
        return !licenseProvider.hasValue() || licenseProvider.getValue().isActive();
    }

    private boolean canShowRenewPrompt() {
        // Mode 0 needs sync off, a status other than four and file-system info not flagged major;
        // mode 1 only needs sync off; every other mode returns false.
        int appMode = OptionRegistry.getLayoutOptions().getMode();
        boolean syncEnabled = OptionRegistry.getSyncOptions().isSyncEnabled();
        switch (appMode) {
            case 0:
                boolean isBlocked = AppRoot.getFs().getInfo().isMajor();
                return !syncEnabled && !LicenseUtils.isStatusFour() && !isBlocked;
            case 1:
                return !syncEnabled;
        }
        return false;
    }

    @Override
    public void onLoadFinished() {
        // Binds before recomputing state, so the info view is current even when a pending state
        // makes updateState skip updateViews.
        LicenseQuery licenseQuery = app.getLicenseController().getLicenseQuery();
        licenseInfoControl.bindLicense(licenseQuery);
        updateState(licenseQuery);
    }

    @Override
    public void onSettingsUpdated() {
        onLoadFinished();
        super.onSettingsUpdated();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check in registerDoneReceiver keeps repeated pauses to one receiver, which
        // stays until onDestroy or until the dialog reports done.
        registerDoneReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDoneReceiver();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // After the base completion handling, shows the premium-purchased dialog; its done
        // broadcast reaches LicenseActivatedDialogReceiver only if onPause has registered it.
        LicenseActivatedDialogFragment dialogFragment = LicenseActivatedDialogFragment.newInstance(
                R.drawable.banner_popup_05_premium,
                getString(R.string.str_premium_available_title),
                getString(R.string.str_premium_year_purchased_message),
                R.string.kis_dialogs_button_great
        );
        fragment.getActivity().getFragmentManager().beginTransaction()
                .add(dialogFragment, LicenseActivatedDialogFragment.TAG)
                .commit();
    }

    private void updateState(LicenseQuery licenseQuery) {
        // A forced state wins: it is copied, cleared so it applies once, and the method returns
        // before updateViews, so the visible widgets keep what they showed before.
        if (pendingState != 0) {
            licenseState = pendingState;
            pendingState = 0;
            return;
        } else {
            // Checks run in this order and the first match wins: count 8 gives 1 (10 in compact
            // layout), count 3 gives 2, expired details give 7, active details give 5, 6 or 4,
            // revocation gives 9 or 3, a valid status gives 6, and anything else 11 or 0.
            int n = licenseQuery.getCount();
            if (n == 8) {
                boolean inGracePeriod = OptionRegistry.getLayoutOptions().isCompact();
                if (inGracePeriod) {
                    licenseState = 10;
                } else {
                    licenseState = 1;
                }
            } else if (n == 3) {
                licenseState = 2;
            } else if (licenseQuery.getDetails().isExpired()) {
                licenseState = 7;
            } else if (licenseQuery.getDetails().isActive()) {
                if (AppRoot.getFs().getInfo().isOne()) {
                    licenseState = 5;
                } else {
                    // getRetries is treated as a millisecond timestamp where 0 means none; for
                    // example a value one hour in the past gives 6, one hour ahead gives 4.
                    boolean timeExpired = licenseQuery.getRetries() != 0 && System.currentTimeMillis() > licenseQuery.getRetries();
                    if (timeExpired) {
                        licenseState = 6;
                    } else {
                        licenseState = 4;
                    }
                }
            } else if (licenseQuery.isRevoked()) {
                boolean inGracePeriod = LicenseUtils.isStatusFour();
                if (inGracePeriod) {
                    licenseState = 9;
                } else {
                    licenseState = 3;
                }
            } else if (LicenseUtils.isStatusValid(licenseQuery)) {
                licenseState = 6;
            } else {
                boolean inGracePeriod = LicenseUtils.isStatusFour();
                if (inGracePeriod) {
                    licenseState = 11;
                } else {
                    licenseState = 0;
                }
            }
            // A support-view restore that still leaves state 0 ends here: status 27 and error 28
            // are raised once and the flag is dropped so later reloads don't repeat them.
            if (licenseState == 0 && pendingRestart) {
                setStatusCode(27);
                onError(28);
                pendingRestart = false;
            }
        }
        updateViews(licenseQuery);
    }

    private void updateViews(LicenseQuery licenseQuery) {
        String warningText = null;
        // Every call starts from the same baseline, activate button shown and all optional views
        // hidden, so each case shows only what it needs; warningText stays null unless a case sets
        // it, and null hides the warning view.
        View features = view.findViewById(R.id.features);
        DisplayUtils.show(activateButton);
        DisplayUtils.hide(trialButton, features, updateTicketView, updateTicketButtonView, licenseDaysLostWarning, contactSupportView);
        switch (licenseState) {
            // State 1 adds the features link and, when a trial is allowed, the trial button, then
            // shares state 2's activate-full label.
            case 1:
                updateVisibility(features);
                if (Sessions.canStartTrial()) {
                    DisplayUtils.show(trialButton);
                }
                // falls through
            case 2:
                activateButton.setText(R.string.str_license_settings_activate_full);
                AbTester.getInstance().applyToButton(activateButton.getTextView(), LicenseUtils.isCurrentlyActive());
                break;
            // State 6 only adds a grace warning when the license is expired now, then takes state
            // 3's button logic.
            case 6:
                if (LicenseUtils.isExpiredNow()) {
                    warningText = getString(R.string.bby_grace_warning);
                }
                // falls through
            case 3:
                boolean inGracePeriod = LicenseUtils.isStatusFour();
                // A valid status with active details swaps the activate button for the
                // update-ticket button; valid but inactive gives a buy button; in grace the button
                // disappears; otherwise the update-ticket link and days-lost warning show beside a
                // buy button.
                if (LicenseUtils.isStatusValid(licenseQuery)) {
                    if (licenseQuery.getDetails().isActive()) {
                        DisplayUtils.hide(activateButton);
                        DisplayUtils.show(updateTicketButtonView);
                    } else {
                        activateButton.setText(R.string.str_license_settings_buy_license);
                    }
                } else if (inGracePeriod ) {
                    DisplayUtils.hide(activateButton);
                } else {
                    DisplayUtils.show(updateTicketView, licenseDaysLostWarning);
                    activateButton.setText(R.string.str_license_settings_buy_license);
                }
                break;
            case 5:
                // The warning comes from the second element of the status text pair; falling into
                // state 4 lets an expired-now license overwrite it with the grace warning.
                warningText = (String) LicenseStatusText.getStatusText(context, licenseQuery).second;
                // falls through
            case 4:
                if (LicenseUtils.isExpiredNow()) {
                    warningText = getString(R.string.bby_grace_warning);
                }
                activateButton.setText(R.string.str_license_settings_refresh_license);
                break;
            case 7:
                activateButton.setText(R.string.str_license_settings_support);
                DisplayUtils.show(updateTicketView);
                break;
            // Reached only through pendingState; the button keeps its previous label, and
            // updateActivityTitle then sets the status code.
            case 8:
                DisplayUtils.show(licenseDaysLostWarning);
                updateActivityTitle();
                break;
            case 9:
                activateButton.setText(R.string.str_license_settings_activate_new_license);
                DisplayUtils.show(contactSupportView);
                // Days until expiry are truncated to int and used as the plural quantity and both
                // format arguments; for example 3 days selects the form for 3 with "3" filled
                // twice.
                int n = (int)CalendarUtils.daysUntil(licenseQuery.getDetails().getExpiryMillis());
                String arg = String.valueOf(n);
                warningText = getQuantityString2(R.plurals.warning_inapp_grace_license_check_failed, n, arg, arg);
                break;
            case 10:
                activateButton.setText(R.string.str_license_settings_activate_full);
                AbTester.getInstance().applyToButton(activateButton.getTextView(), false);
                DisplayUtils.show(contactSupportView);
                warningText = getString(R.string.warning_inapp_grace_expired);
                break;
            case 11:
                activateButton.setText(R.string.str_license_settings_activate_new_license);
                DisplayUtils.show(contactSupportView);
                warningText = getString(R.string.warning_inapp_grace_waiting_info);
                break;
            // States 0 and 8-less codes not listed above end with no main button.
            default:
                DisplayUtils.hide(activateButton);
                break;
        }
        // Contact-provider shows unless the state is 7, needs a support URL, and defaults to
        // visible when no config is held.
        boolean licenseIsVisible = licenseProvider.hasValue() ? licenseProvider.getValue().isVisible() : true;
        boolean shouldShowContactProvider = licenseState != 7 &&
                Sessions.hasSupportUrl() &&
                licenseIsVisible;
        contactProviderView.setVisibility(shouldShowContactProvider ? View.VISIBLE : View.GONE);
        setWarningMessage(warningText);
    }

    private void setWarningMessage(String message) {
        // A null message is the signal to hide the warning view rather than show empty text.
        if (message != null) {
            warningView.setMessage(message);
            DisplayUtils.show(warningView);
        } else {
            DisplayUtils.hide(warningView);
        }
    }

    private String getString(int resId) {
        return KMSApplication.getInstance().getString(resId);
    }

    private String getQuantityString2(int resId, int quantity, Object... formatArgs) {
        return KMSApplication.getInstance().getResources().getQuantityString(resId, quantity, formatArgs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate_full_version:
                // The activation source is set before the click is tracked, then the action
                // depends on the current licenseState.
                startActivation();
                AbTester.getInstance().trackActivateClick();
                handleStateAction();
                break;
            case R.id.activate_trial:
                AbTester.getInstance().trackTrialClick();
                isSecretCodeVisible();
                break;
            case R.id.contact_support:
                onSupportClick();
                break;
            case R.id.contact_provider:
                // The trial extension and file-system refresh only happen for a usable license,
                // but the support page opens in every case.
                if (LicenseUtils.isLicenseUsable()) {
                    KMSApplication.sTracker.trackPage(7);
                    LicenseUtils.extendTrial();
                    KMSApplication.sTracker.trackEvent(7);
                    AppRoot.getFs().refresh();
                }
                Sessions.openSupportPage();
                break;
            case R.id.update_ticket_button:
            // Both update-ticket views lead to the same purchase flow.
            case R.id.update_ticket:
                onUpdateTicket();
                break;
            case R.id.features:
                AbTester.getInstance().onPremiumButtonClicked();
                // Opens the premium screen with 1 as its intent argument.
                Intent page = PremiumActivity.createIntent(context, 1);
                context.startActivity(page);
                break;
            default:
                return;
        }
    }

    private void onSupportClick() {
        // Online, raises error 27, starts a purchase restore bound to the hosting activity and
        // sets pendingRestart so the next reload can catch a restore that produced no license;
        // offline, only a connection message appears.
        if (Utils.isConnected()) {
            onError(27);
            PurchaseLauncher2.restorePurchases(ActivationHandler.createForActivity(this, fragment.getActivity()));
            pendingRestart = true;
        } else {
            ResponseParser.dispatchStringResource(fragment.getFragmentManager(), R.string.str_trying_to_restore_purchase_internet_connection);
        }
    }

    private void startActivation() {
        // Trial users and other users are tracked under different activation sources.
        AbTester.getInstance().setActivationSource(LicenseUtils.isCurrentlyActive()
                ? AbTester.ActivationSource.LICENSE_INFO_PANEL_TRIAL
                : AbTester.ActivationSource.LICENSE_INFO_PANEL);
    }

    private void sendExpiryEmail() {
        // Builds an email intent whose action, URI scheme and extra keys come from decodeString,
        // addressed to the support address resource, with a subject chosen by product variant and
        // a body carrying the subscription id read from the stored expiry JSON.
        int actionStart = encodedStrings4[18];
        int schemeLength = encodedStrings4[24] - 1;
        Intent emailIntent = new Intent(decodeString(actionStart, actionStart + 1, 142),
                Uri.fromParts(decodeString(encodedStrings4[136], schemeLength, schemeLength | 0x3F),
                        getString(R.string.str_support_email), null));
        boolean kpcVersion = AppRoot.getProductInfo().isKpc();
        String subject = getString(kpcVersion ? R.string.str_gplay_grace_expiring_subject_kpc
                : R.string.str_gplay_grace_expiring_subject);
        emailIntent.putExtra(decodeString(encodedStrings4[18], encodedStrings4[18] + 1, 92), subject);
        String expiryInfo = OptionRegistry.getLayoutOptions().getExpiryInfo();
        String subscriptionId = "";
        // If the stored text is not JSON or lacks the key, a warning is logged and the body is
        // formatted with an empty id.
        try {
            JSONObject json = new JSONObject(expiryInfo);
            subscriptionId = json.getString(decodeString(35, encodedStrings4[24], encodedStrings4[24] | 0x76));
        } catch (JSONException e) {
            KMSLog.warn(decodeString(encodedStrings4[24] - 1, -encodedStrings4[67], -encodedStrings4[67] | 0x71), ""+decodeString(-encodedStrings4[17], encodedStrings4[5], -encodedStrings4[127]));
        }
        String body = String.format(getString(R.string.str_gplay_grace_expiring_body), subscriptionId);
        emailIntent.putExtra(decodeString(encodedStrings4[18], encodedStrings4[9], -encodedStrings4[50]), body);
        // When no installed app can handle the intent, a toast replaces the launch so
        // startActivity cannot fail for lack of a handler.
        if (Utils.canResolve(fragment.getActivity(), emailIntent)) {
            fragment.getActivity().startActivity(emailIntent);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.str_gplay_grace_expiring_no_email, Toast.LENGTH_LONG).show();
        }
    }

    private void handleStateAction() {
        // States 0 and 8 match no case, so the button does nothing in them.
        switch (licenseState) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 10:
                checkConnectionAndActivate();
                break;
            case 4:
            case 5:
                onUpdateTicket();
                break;
            case 7:
                Sessions.openSupportPage();
                break;
            case 9:
            case 11:
                setStatusCode(17);
                break;
        }
    }

    private void checkConnectionAndActivate() {
        if (KMSApplication.isNetworkAvailable()) {
            // Reloads first so the activation path sees a fresh licenseState.
            onLoadFinished();
            boolean isKPC = AppRoot.getProductInfo().isKpc();
            if (isKPC) {
                // The button stays unclickable until onCompleted runs on the UI thread; only this
                // branch submits to ActivationCodeManager.
                activateButton.setClickable(false);
                ActivationCodeManager.getInstance().submit(this);
            } else {
                updateActivityTitle();
            }
        } else {
            setWarningMessage(getString(R.string.str_license_settings_warning_connection));
        }
    }

    private static int getRetryDelaySeconds() {
        // Parses the stored value under a key built by decodeString and defaults to 5 seconds when
        // absent; a value that is not a number makes Integer.parseInt throw NumberFormatException.
        return AppRoot.getDataStore().hasKey(decodeString(encodedStrings4[18], encodedStrings4[0] - 1, encodedStrings4[24] - 1))
                ? Integer.parseInt(AppRoot.getDataStore().getString(decodeString(encodedStrings4[18], encodedStrings4[0] - 1, encodedStrings4[24] - 1))) : 5;
    }

    @Override
    public Dialog createDialog(int scriptId) {
        Dialog dialog = null;
        if (scriptId == 1001) {
            // State 10 picks the rotated layout; anchoring to the activate button is what
            // onSizeChanged repositions against.
            GPlayActivationDialog.DisplayType type = licenseState == 10 ?
                    GPlayActivationDialog.DisplayType.Rotated : GPlayActivationDialog.DisplayType.Regular;
            gplayActivationDialog = new GPlayActivationDialog(context, type);
            gplayActivationDialog.setAnchorView(activateButton);
            gplayActivationDialog.setListener(this);
            dialog = gplayActivationDialog;
        } else {
            dialog = super.createDialog(scriptId);
            if (scriptId == 27) {
                // For dialog 27 a task is posted on a Handler tied to the calling thread's looper;
                // with the default delay it fires after 5000 ms, sends the expiry email when the
                // status is four, raises status 27 and clears pendingRestart.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LicenseUtils.isStatusFour()) {
                            sendExpiryEmail();
                        }
                        setStatusCode(27);
                        pendingRestart = false;
                    }
                }, getRetryDelaySeconds() * 1000L);
            }
        }
        return dialog;
    }

    protected void updateActivityTitle() {
        boolean canActivateWithCode;
        // A held config with a theme other than -2 becomes the status code; otherwise emulators
        // get error 1001, the same id createDialog uses for the Google Play dialog, and other
        // devices get status 17.
        if (licenseProvider.hasValue()) {
            int theme = licenseProvider.getValue().getTheme();
            if (theme != -2) {
                canActivateWithCode = true;
                setStatusCode(theme);
            } else {
                canActivateWithCode = false;
            }
        } else {
            canActivateWithCode = false;
        }
        if (!canActivateWithCode) {
            if (DeviceFeatures.isEmulator()) {
                onError(1001);
            } else {
                setStatusCode(17);
            }
        }
    }

    private void onUpdateTicket() {
        // Online, starts a headless purchase; offline, shows a connection message and starts
        // nothing.
        if (KMSApplication.isNetworkAvailable()) {
            PurchaseLauncher2.launchBuy(ActivationHandler.createHeadless(this, false));
        } else {
            ResponseParser.dispatchStringResource(fragment.getFragmentManager(), R.string.str_info_update_internet_connection);
        }
    }

    protected void isSecretCodeVisible() {
        // Already activated sessions get error 19; others request a license update handled by this
        // panel.
        if (Sessions.isActivated()) {
            onError(19);
        } else {
            Sessions.requestLicenseUpdate(ActivationHandler.createDefault(this));
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // Data may arrive before createContentView, when there are no views to update yet.
        if (view != null) {
            onLoadFinished();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Status 19 is set before the first reload of the visible panel.
        setStatusCode(19);
        onLoadFinished();
    }

    @Override
    public void onProgress(int phase) {

    }

    @Override
    public int getSettingsId() {
        return 18;
    }

    @Override
    public void onSizeChanged(int oldState, int state, int operationId, int version) {
        // Only repositions while dialog 1001 is showing, since gplayActivationDialog exists only
        // after createDialog has built it.
        if (isItemVisible(1001)) {
            gplayActivationDialog.updatePosition();
        }
    }

    @Override
    public void openPurchaseScreen() {
        // Purchase results come back through a handler bound to this panel and its activity.
        PurchaseLauncher2.launchPurchase(fragment.getActivity(), ActivationHandler.createForActivity(this, fragment.getActivity()));
    }

    @Override
    public void onActivationRequired() {
        setStatusCode(17);
    }

    @Override
    public void onCompleted() {
        // A detached fragment returns early without touching views; otherwise view work is posted
        // to the UI thread.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Non-empty layout entries mean status 18; otherwise updateActivityTitle picks the
                // next step. The button is re-enabled either way.
                boolean isCurrentlyActive = !OptionRegistry.getLayoutOptions().getEntries().isEmpty();
                if (isCurrentlyActive) {
                    setStatusCode(18);
                } else {
                    updateActivityTitle();
                }
                activateButton.setClickable(true);
            }
        });
    }

    private void registerDoneReceiver() {
        // Guarded so a second pause does not register a second receiver.
        if (doneReceiver == null) {
            doneReceiver = new LicenseDetailPanel.LicenseActivatedDialogReceiver();
            LocalBroadcastManager.getInstance(fragment.getActivity()).registerReceiver(doneReceiver, LicenseActivatedDialogFragment.getDoneIntentFilter());
        }
    }

    private void unregisterDoneReceiver() {
        // Clearing the field lets a later pause register again.
        if (doneReceiver != null) {
            LocalBroadcastManager.getInstance(fragment.getActivity()).unregisterReceiver(doneReceiver);
            doneReceiver = null;
        }
    }

    /**
     * Unregisters itself before navigating so one done broadcast leads to one navigation;
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing main activity.
     */
    class LicenseActivatedDialogReceiver extends LicenseActivatedDialogFragment.OnDoneReceiver {
        private LicenseActivatedDialogReceiver() {

        }

        @Override
        protected void onDone() {
            unregisterDoneReceiver();
            Intent mainIntent = KisMainActivity.createMainIntent();
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Read only through decodeString, where each entry is a signed step added to the running byte
     * value.
     */
    private static final byte[] encodedStrings4 = {
            37, 113, -47, -75, 2, 17, -11, 13, -21, 19, -11, 6, -1, -64,
            70, -2, 7, -26, 21, -5, -16, 19, -13, 14, 1, -5,
            3, -13, -6, 17, 5, -3, -15, 5, -7, 18, -14, -6,
            21, -11, 4, -8, 10, 6, -1, -5, 8, 3, -7, -1,
            -68, 84, -5, -79, 71, -2, 15, -84, 79, 3, -14, 1,
            13, -82, 73, -5, -68, -12, 8, 3, 8, -5, 13, -10,
            14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70,
            55, 19, -4, -2, -17, -51, 38, -15, 19, -4, 13, -10,
            14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70,
            55, 19, -4, -2, -17, -51, 37, 2, -19, 8, -5, -2,
            17, 3, -14, 1, 13, -41, 27, 29, -6, 2, 9, 5,
            -14, -33, 33, 15, -19, 8, 3, -28, 17, 13, -9, 7,
            13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9,
            6, -70, 51, 2, 17, -11, 6, -1, -64, 37, -14, 9,
            -10, 16, -5
    };

    // Builds a string from the encoded table by summing successive deltas starting at the given offset.
    private static String decodeString(int index, int length, int key) {
        // Output holds length + 6 bytes: the first is index + 76, and each later one adds the
        // table entry at the next position starting from key + 4. Sums wrap when cast to byte, new
        // String(b, 0) maps each byte to a char with a zero high byte, and the result is interned.
        int n = length + 6;
        byte[] data = encodedStrings4;
        int value = index + 76;
        int i = 0;
        key = key + 4;
        byte[] b = new byte[n];
        if (data == null) {
            value = key + value;
            key++;
        }
        while (true) {
            b[i] = (byte) (value);
            if (++i == n) {
                return new String(b, 0).intern();
            }
            value += data[key];
            key++;
        }
    }

}
