/*
 * Coordinates the activation flow for a host activity: license events show or hide status
 * fragments through a FragmentRegistry, while progress, completion and dismissal are passed on to
 * an optional ActivationCallback. The constructor has to run first, because it injects
 * premiumHolder and takes a snapshot of the stored license details that refresh2 later sends on.
 * Clicks in the activation dialog either start a purchase or open a settings screen.
 * checkActivation chooses the settings target from the injected provider's theme value, or falls
 * back to dialog 1001 or settings code 17.
 */
package app.core;

import javax.inject.Inject;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.abtesting.AbTester;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.activation.gui.RenewalValidationFormActivity;
import com.evvania.kmsshared.KMSApplication;

public class ActivationController
        implements GPlayActivationDialog.ActionListener, LicenseListener2, DialogProvider {
    /**
     * Byte deltas read by decodeKey; saveActivationCode builds the result Intent's extra key from
     * them.
     */
    private static final byte[] ENCODED = new byte[]{103, 96, 66, 74, -16, 6, -12, 15, -25, 8, -65, 53, 6, 0, -8, -66, 67, -14, -9, 5, -9, 12};
    private static int major = 69;
    /**
     * buttonMode and trialFlag are set only in the constructor, so refresh2 sends the values from
     * construction time even if the license changes later.
     */
    private int buttonMode;
    private boolean trialFlag;
    @Inject
    Holder<DialogFactory> premiumHolder;
    private HostActivity activity;
    private ActivationHandler formController;
    private FragmentRegistry dialogHelper;
    private View rootView;
    /**
     * May be null; every forwarding method checks for it, so with no listener the events are
     * simply dropped.
     */
    private ActivationCallback listener;

    /**
     * rootView stays null here, so dialog 1001 gets no anchor view.
     */
    public ActivationController(HostActivity activity, ActivationCallback listener) {
        this(activity, null, listener);
    }

    public ActivationController(HostActivity activity, View rootView, ActivationCallback listener) {
        // Injection runs before anything else, so premiumHolder is filled in before
        // checkActivation reads it.
        KMSApplication.getInjector().inject(this);
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        dialogHelper = new FragmentRegistry(activity, this);
        // A single handler is kept for code activation and license updates; onActivateClicked
        // creates a new one for each purchase.
        formController = ActivationHandler.createForActivity(this, activity);
        LicenseDetails details = KMSApplication.getInstance().getLicenseController().getLicenseStorage().getLicenseDetails();
        trialFlag = details.isExpired();
        buttonMode = details.getLevel();
    }

    @Override
    public void onError(int statusCode) {
        // showFragment can return null, and then no retry setting is applied.
        BaseDialogFragment page = dialogHelper.showFragment(statusCode);
        if (page != null)
            page.setRetryEnabled(shouldRetry(statusCode));
    }

    @Override
    public void setStatusCode(int statusCode) {
        dialogHelper.hideFragment(statusCode);
    }

    /**
     * Status codes 16 and 17 turn off retry and every other code allows it; for example,
     * onError(17) shows its page with retry off.
     */
    public boolean shouldRetry(int statusCode) {
        switch (statusCode) {
        case 16:
        case 17:
            return false;
        default:
            return true;
        }
    }

    /**
     * Reports whether the registry already holds the fragment for this code.
     */
    public boolean canOpen(int statusCode) {
        return dialogHelper.isFragmentAdded(statusCode);
    }

    @Override
    public HostActivity getStatusInfo() {
        return activity;
    }

    @Override
    public void refresh2() {
        // Opens license info with mode 5 and the flags from the constructor, then tells the
        // listener to go back.
        Sessions.startLicenseInfoActivity(activity, 5, trialFlag, buttonMode);
        if (listener != null)
            listener.onBack();
    }

    @Override
    public void onProgress(int percentage) {
        if (listener != null)
            listener.onProgressChanged(percentage);
    }

    @Override
    public void onComplete() {
        if (listener != null)
            listener.onActivationComplete();
    }

    @Override
    public void onDismiss() {
        if (listener != null)
            listener.onFinished();
    }

    @Override
    public void onLicenseResult(int limitType) {
        if (listener != null)
            listener.onStepShown(limitType);
    }

    @Override
    public void showMessage(String text) {
        Intent intent = RenewalValidationFormActivity.createIntent(getStatusInfo(), text);
        // The result comes back to the activity's onActivityResult under request code 6.
        activity.startActivityForResult(intent, 6);
    }

    @Override
    public Dialog createDialog(int id) {
        // 1001 is also the code checkActivation passes to onError, and it builds the rotated
        // activation dialog, anchored to rootView when one was given.
        if (id == 1001) {
            GPlayActivationDialog dialog =
                    new GPlayActivationDialog(activity, GPlayActivationDialog.DisplayType.Rotated);
            if (rootView != null)
                dialog.setAnchorView(rootView);
            dialog.setActionListener(this);
            return dialog;
        }
        // Any other id is handed to the shared dialog factory.
        return ActivationDialogs.createDialogForCode(activity, id);
    }

    @Override
    public void onActivateClicked() {
        AbTester.getInstance().trackActivateClick();
        PurchaseLauncher2.launchPurchase(getStatusInfo(), ActivationHandler.createForActivity(this, getStatusInfo()));
    }

    @Override
    public void onTrialClicked() {
        AbTester.getInstance().trackTrialClick();
        // Trial goes to settings code 17, the same fallback checkActivation uses.
        openSettings(activity, 17);
    }

    public void saveActivationCode(Intent data) {
        // The extra key is rebuilt on every call from an ENCODED byte, and a blank code skips
        // activation.
        byte b = ENCODED[13];
        String key = decodeKey(b, b, b);
        String code = data.getStringExtra(key.intern());
        if (!ShieldTextHelper.isBlank(code))
            KMSApplication.getInstance().getLicenseController().activateWithCode(code, formController);
    }

    public void onTryNowClicked() {
        // Store editions refresh the license and log the click; other editions send a license
        // message through the kept handler.
        if (KMSApplication.isStoreEdition()) {
            retryLoad();
            AbTester.getInstance().trackTryNowClick();
            GA.trackPremiumAction(GA.PremiumActions.TryNow);
        } else {
            formController.sendMessage(Sessions.createLicenseMessage());
        }
    }

    public void retryLoad() {
        // When already activated, status 19 is shown instead of requesting an update.
        if (Sessions.isActivated()) {
            onError(19);
            return;
        }

        Sessions.requestLicenseUpdate(formController);
    }

    public void onLicenseChecked(ActivationCodeManager.CompletionCallback callback) {
        // Store editions with the purchase service available notify the listener first and then
        // submit; without that service they go through checkActivation; other editions hand off to
        // the response parser.
        if (KMSApplication.isStoreEdition()) {
            if (AppRoot.getPurchaseService().isAvailable()) {
                if (listener != null)
                    listener.onStepComplete();

                ActivationCodeManager.getInstance().submit(callback);
            } else {
                checkActivation();
            }
        } else {
            ResponseParser.dispatchWithDefault(activity.getSupportFragmentManager());
        }
    }

    public void submitLicense(ActivationCodeManager.CompletionCallback callback) {
        // Only swaps the pending callback and submits nothing.
        ActivationCodeManager.getInstance().replaceCallback(callback);
    }

    public ActivationHandler getFormController() {
        return formController;
    }

    public void checkActivation() {
        int statusCode;

        // -2 means the provider has no screen to open
        if (!premiumHolder.hasValue() || (statusCode = premiumHolder.getValue().getTheme()) == -2) {
            // Without a usable provider, the device feature flag decides between activation dialog
            // 1001 and settings code 17.
            if (DeviceFeatures.isEnabled()) {
                onError(1001);
            } else {
                openSettings(getStatusInfo(), 17);
            }
            return;
        }

        openSettings(getStatusInfo(), statusCode);
    }

    public void openSettings(Activity activity, int statusCode) {
        // A null activity is silently ignored.
        if (activity != null) {
            SettingsNavigator.openSettingsAt(activity, statusCode);
        }
    }

    // Decodes a string stored in ENCODED.
    private static String decodeKey(int offset, int length, int seed) {
        // Builds length*2+19 bytes: the first is seed*2+114 cut to a byte, and each later byte
        // adds the next ENCODED entry plus 3, starting at index 4-offset*2.
        int index = 4 - offset * 2;
        int size = length * 2 + 19;
        int value = seed * 2 + 114;
        byte[] data = ENCODED;
        int position = 0;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            index++;
            value = value + last + 3;
        }

        while (true) {
            result[position] = (byte) value;
            // The post-increment compare returns right after the last byte is written, so size
            // bytes take size-1 reads; String(bytes, 0) maps each byte to a char with a zero high
            // byte.
            if (position++ == last)
                return new String(result, 0);

            byte delta = data[index];
            index++;
            value = value + delta + 3;
        }
    }

    /**
     * Receives the events the controller passes on; onStepComplete fires just before the license
     * submission in onLicenseChecked.
     */
    public interface ActivationCallback {
        void onFinished();

        void onActivationComplete();

        void onProgressChanged(int i);

        void onStepComplete();

        void onBack();

        void onStepShown(int i);
    }
}
