/*
 * Drives the last activation-offer page of a setup wizard. It picks one of two layouts, sends
 * button clicks to activation, purchase or a free continue, and then completes the step.
 * createView shows the activation-codes list only when no record title is set, UCP sync is enabled
 * and the layout entries are non-empty; otherwise it shows the full-activation layout with an
 * optional purchase button. Clicks and the skip callback lead to proceedToNextStep, which updates
 * settings and the screen-lock pending flag before calling completeStep. A local broadcast
 * receiver (registered in onStart) and a CloseWizardEvent listener (registered when a purchase
 * starts) both re-enter proceedToNextStep with forceAdditionalChecks set.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.activation.gui.dialog.LicenseActivatedDialogFragment;
import com.evvania.gui.controls.licensing.ActivationCodesWrapList;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.licensing.ActivationType;

import java.util.List;

import app.core.ActivationAnalytics;
import app.core.ActivationDialogs;
import app.core.ActivationHandler;
import app.core.Sessions;
import app.core.ActivationStepProvider;
import app.core.AppRoot;
import app.core.CloseWizardEvent;
import app.core.DeviceFeatures;
import app.core.EventListener;
import app.core.Holder;
import app.core.JsonRecord;
import app.core.LicenseChecker;
import android.support.v4.content.LocalBroadcastManager;
import app.core.OptionRegistry;
import javax.inject.Inject;
import app.core.PurchaseLauncher2;
import app.core.ResponseParser;
import app.core.ScreenLockTimer;
import app.core.SettingsStore2;
import app.core.ShieldTextHelper;

public class WizardOfferPremiumStep extends AbstractActivationStep implements View.OnClickListener, EventListener<CloseWizardEvent>, GPlayActivationDialog.DialogCallback {

    /**
     * Byte table read only by decode; entry 6 supplies all three keys for the message of the
     * exception thrown by createView.
     */
    private static final byte[] encodedBytes = {70, -24, -107, -97, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18,
            -13, 15, 2, -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3};
    private static int decodeKey = 131;

    private Button purchaseButton;
    /**
     * Set when the full-activation button is pressed while not yet activated, or on skip;
     * onContinue then returns to step 0 instead of proceeding. onClick clears it at the start of
     * every click.
     */
    private boolean fullActivationPending;
    private View contentView;

    /**
     * When it holds a value, the full-activation button is hidden and the purchase button skips
     * the purchase flow and proceeds with forced additional checks.
     */
    @Inject
    Holder<ActivationStepProvider> licenseProvider;

    private LicenseActivatedDialogReceiver activatedReceiver;

    public WizardOfferPremiumStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);

        // Injection runs in the constructor, so licenseProvider is filled before createView reads
        // it.
        KMSApplication.getAppComponent().inject(this);
    }

    @Override
    public View createView(int step) {
        // Only steps 0 and 1 build a view; any other step number throws.
        switch (step) {
            case 0:
            case 1:
                // A non-blank record title hides the purchase button in the full-activation
                // layout.
                boolean isRecordPresent = !ShieldTextHelper.isBlank(OptionRegistry.getRecordOptions().getTitle());
                List<JsonRecord> counts;
                // Short-circuit evaluation assigns counts only when the first two conditions are
                // false, so counts is always set in the else branch. Example: blank title, UCP
                // enabled and two entries show the codes layout with those two codes.
                if (isRecordPresent || !OptionRegistry.getSyncOptions().isUcpEnabled() || (counts = OptionRegistry.getLayoutOptions().getEntries()).isEmpty()) {
                    contentView = inflater.inflate(R.layout.wizard_offer_premium_kts, null);
                    setupFullActivation(contentView, !isRecordPresent);
                } else {
                    contentView = inflater.inflate(R.layout.wizard_offer_premium_kts_ucp, null);
                    showActivationCodes(contentView, counts);
                }
                // Both layouts must contain FinishButton; its click takes the free-license path in
                // onClick.
                contentView.findViewById(R.id.FinishButton).setOnClickListener(this);
                return contentView;
        }
        byte b;
        throw new RuntimeException(decode(b = encodedBytes[6], b, b).intern());
    }

    private void setPurchaseVisibility(int visibility) {
        // This lookup also caches the button for createDialog and reEnablePurchase, so those need
        // one of the view-setup paths to have run first.
        purchaseButton = (Button) contentView.findViewById(R.id.PurchaseButton);
        purchaseButton.setOnClickListener(this);
        purchaseButton.setVisibility(visibility);
    }

    private void showActivationCodes(View v, final List<JsonRecord> codes) {
        this.handler.setTextInputOnly(false);
        ActivationCodesWrapList listView = (ActivationCodesWrapList) v.findViewById(R.id.activation_codes_list);

        final View footer;
        // The clickable footer is added only when DeviceFeatures is disabled; otherwise the list
        // gets a null footer.
        if (!DeviceFeatures.isEnabled()) {
            footer = inflater.inflate(R.layout.wizard_activation_codes_list_footer, null);
            footer.setOnClickListener(this);
        } else footer = null;

        listView.setCodesList(codes, footer);
        listView.setOnCodeClickListener(new ActivationCodesWrapList.OnCodeClickListener() {
            @Override
            public void onCodeClick(int position) {
                ActivationAnalytics.trackActivationType(ActivationType.KPC);
                // User selected activation code from the list, we need to
                // immediately activate with it.
                KMSApplication.getInstance().getLicenseManager().activate(codes.get(position).getName(),
                        null,
                        ActivationHandler.createDefault(listener));
            }
        });
        // The codes layout never offers purchase.
        setPurchaseVisibility(View.GONE);
    }

    public boolean isFinishable() {
        return true;
    }

    private void setupFullActivation(View v, boolean enablePurchase) {
        v.findViewById(R.id.activateFullBtn).setOnClickListener(this);
        setPurchaseVisibility(enablePurchase ? View.VISIBLE : View.GONE);

        if (licenseProvider.hasValue()) {
            // Uses contentView rather than v; from createView both are the same view.
            contentView.findViewById(R.id.activateFullBtn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStepLeave() {
        super.onStepLeave();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    public void onViewDestroyed() {
        unregisterReceiver();
        super.onViewDestroyed();
    }

    @Override
    protected void onContinue() {
        if (fullActivationPending) {
            showStep(0);
        } else {
            proceed();
        }
    }

    private void proceedToNextStep(boolean forceAdditionalChecks) {
        SettingsStore2 settings = OptionRegistry.getRecordOptions();
        String message = settings.getDescription();

        // The first pass with a dismissable, uncollapsed record records the event and saves
        // collapsed=true under a lock on SettingsStore2.class, so later passes skip this block.
        if (settings.isDismissable() && !settings.isCollapsed()) {
            GA.難經本義(GA.WearableActions.FirstConnect);

            synchronized (SettingsStore2.class) {
                settings.setCollapsed(true);
                settings.saveAll();
            }
        }

        KMSApplication application = (KMSApplication) getActivity().getApplication();
        // A non-blank description marks the screen-lock timer pending; a blank one clears it.
        if (!ShieldTextHelper.isBlank(message)) {
            ScreenLockTimer.setPending();
        } else {
            ScreenLockTimer.clearPending();
        }

        // With DeviceFeatures enabled and no forced checks, this runs pending license checks or
        // starts activation for this activity. Forced calls (purchase with licenseProvider set,
        // wizard close, activation-done broadcast) go straight to completeStep.
        if (DeviceFeatures.isEnabled() && (!forceAdditionalChecks)) {
            if (LicenseChecker.getInstance().hasInput()) {
                LicenseChecker.getInstance().runChecks();
            } else {
                application.getLicenseManager().startActivation(ActivationHandler.createForActivity(null, getActivity()), (String) null);
            }
        }

        completeStep();
    }

    @Override
    public void onClick(View v) {
        // A switch on the view id decides whether proceedToNextStep runs and with which flag. Ids
        // outside the switch still proceed, without forced checks.
        boolean proceed = true;
        boolean forceAdditionalChecks = false;
        fullActivationPending = false;

        switch (v.getId()) {
            case R.id.activateFullBtn:

                // Disabling the button blocks repeated taps while the step moves on.
                v.setEnabled(false);

                // If already activated, jump to step 19 and stop here; otherwise mark full
                // activation as pending and proceed.
                if (Sessions.isActivated()) {
                    goToStep(19);
                    proceed = false;
                } else fullActivationPending = true;
                break;

            case R.id.PurchaseButton:

                if (licenseProvider.hasValue()) {
                    fullActivationPending = false;
                    forceAdditionalChecks = true;
                } else {
                    v.setEnabled(false);
                    // proceed is false exactly when DeviceFeatures is enabled. Completion then
                    // comes later through CloseWizardEvent or the activation-done broadcast.
                    proceed = !DeviceFeatures.isEnabled();
                    verifyActivation();
                }

                break;

            case R.id.FinishButton:
                v.setEnabled(false);
                // Send data to GA
                GA.難經本義(GA.LastWizardStepActivationChoice.ContinueWithFreeLicense);
                break;
        }

        if (proceed) {
            proceedToNextStep(forceAdditionalChecks);
        }
    }

    @Override
    public Dialog createDialog(int requestCode) {

        // Request code 1001 gets the Google Play activation dialog, wired to the cached purchase
        // button and to this step as callback; every other code is delegated.
        if (requestCode == 1001) {
            GPlayActivationDialog dialog = new GPlayActivationDialog(context, GPlayActivationDialog.DisplayType.Rotated);
            dialog.setPurchaseButton(purchaseButton);
            dialog.setCallback(this);
            return dialog;
        } else return ActivationDialogs.createDialogForCode(getActivity(), requestCode);
    }

    @Override
    public boolean isEnabledAt(int keyCode, int keyAction) {
        return false;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // The done broadcast of this dialog reaches LicenseActivatedDialogReceiver, which
        // completes the step with forced checks.
        LicenseActivatedDialogFragment.newInstance(R.drawable.banner_popup_05_premium,
                getActivity().getString(R.string.str_premium_available_title),
                getActivity().getString(R.string.str_premium_year_purchased_message),
                R.string.kis_dialogs_button_great).show(getActivity().getFragmentManager(),
                LicenseActivatedDialogFragment.TAG);
    }

    /**
     * The request code is ignored; only the cached purchase button is re-enabled.
     */
    public void reEnablePurchase(int requestCode) {
        purchaseButton.setEnabled(true);
    }

    protected void startPurchaseFlow() {
        if (DeviceFeatures.isEnabled()) {
            startInAppPurchase();
        } else {
            // Without DeviceFeatures no purchase UI is launched; status code 17 is set and the
            // wizard proceeds.
            setStatusCode(17);
            proceed();
        }
    }

    @Override
    public void onStop() {
        // Removes the CloseWizardEvent registration made in startInAppPurchase.
        AppRoot.getSettings().unregister(this);
        super.onStop();
    }

    private void verifyActivation() {
        // When offline, the purchase button is re-enabled for a retry and a default response is
        // dispatched on the fragment manager.
        if (Utils.isNetworkConnected()) {
            startPurchaseFlow();
        } else {
            reEnablePurchase(3);
            ResponseParser.dispatchWithDefault(fragment.getFragmentManager());
        }
    }

    @Override
    public void onEvent(CloseWizardEvent event) {
        switch (event.getValue()) {

            case CloseWizard:
                // proceedToNextStep touches views and the activity, so it is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        proceedToNextStep(true);
                    }
                });
                break;
        }
    }

    @Override
    public void startInAppPurchase() {
        GA.難經本義(GA.LastWizardStepActivationChoice.PurchaseInAppPurchase);
        // Registered before the purchase launches so its close event is received; onStop removes
        // the registration.
        AppRoot.getSettings().register(CloseWizardEvent.class, this);

        ActivationHandler handler = ActivationHandler.createWithOptions(listener, getActivity(), true, true);
        PurchaseLauncher2.launchPurchase(getActivity(), handler);
    }

    @Override
    public void onSkip() {
        fullActivationPending = true;
        proceedToNextStep(false);
    }

    private void registerReceiver() {
        // The null check keeps repeated onStart calls from registering twice; unregisterReceiver
        // nulls the field so a later onStart registers again.
        if (activatedReceiver == null) {
            activatedReceiver = new LicenseActivatedDialogReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    activatedReceiver,
                    LicenseActivatedDialogFragment.getDoneIntentFilter());
        }
    }

    private void unregisterReceiver() {
        if (activatedReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(activatedReceiver);
            activatedReceiver = null;
        }
    }

    // Decodes a string from encodedBytes.
    private static String decode(int lengthKey, int indexKey, int valueKey) {
        // Builds lengthKey*2+32 bytes. The first byte comes from valueKey, and each later byte is
        // the previous one minus the next table entry plus 2, reading from index 4 - indexKey*4.
        int pos = 0;
        byte[] data = encodedBytes;
        int value = 85 - valueKey * 2;
        int index = 3 - indexKey * 4;
        int length = lengthKey * 2 + 32;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + -data[index] + 2;
        }
    }

    /**
     * Handles the done broadcast once: it unregisters itself before proceeding with forced checks,
     * so a repeated broadcast is ignored.
     */
    class LicenseActivatedDialogReceiver extends LicenseActivatedDialogFragment.OnDoneReceiver {
        private LicenseActivatedDialogReceiver() {}

        @Override
        protected void onDone() {
            unregisterReceiver();
            proceedToNextStep(true);
        }
    }
}
