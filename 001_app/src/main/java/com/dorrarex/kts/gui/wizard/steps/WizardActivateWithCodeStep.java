/*
 * Runs the wizard step where the user either types an activation code or takes the free option.
 * createView inflates the layout and wires the free button, the clickable subtitle and the code
 * control back to this object. activateWithCode then sends a license request through Sessions with
 * this step's handler, and onErrorCode clears the entered code for two specific result codes.
 * Several methods read rootView or codeControl, so createView with type 0 or 1 must run before
 * them. onConfirm and onSkip both end the step through completeStep.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.gui.controls.licensing.EnterActivationCodeControl;
import com.evvania.kmsshared.Utils;
import com.evvania.licensing.ActivationType;

import app.core.ActivationAnalytics;
import app.core.ActivationDialogs;
import app.core.Sessions;
import app.core.OptionRegistry;
import app.core.PremiumActivity;
import app.core.ResponseParser;
import app.core.ScreenLockTimer;
import app.core.ShieldTextHelper;

public class WizardActivateWithCodeStep extends AbstractActivationStep implements View.OnClickListener,
        EnterActivationCodeControl.CodeEnterListener {
    /**
     * Read only by decodeString; single entries also serve as seeds, so editing any byte changes
     * the exception text built in createView.
     */
    private static final byte[] encodedData = {77, -13, -106, -13, 23, 3, 0, -7, -2, -3, 1, 0, -17,
            -3, -70, 81, -18, 13, -15, -2, 7, -80, 65, 10, -3, -10, 1, -4, 12, -5, -19, 17, -13, 4, -3};
    private static int unusedKey = 101;
    /**
     * Assigned in createView; onErrorCode and validateInput dereference it without a null check.
     */
    private EnterActivationCodeControl codeControl;
    /**
     * Kept so setFreeButtonEnabled can find the free button after the view is built.
     */
    private View rootView;

    public WizardActivateWithCodeStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int dialogId) {
        // For any dialog id other than 0 the free button is made clickable again; id 0 leaves it
        // untouched. In both cases the dialog comes from ActivationDialogs.createDialogForCode.
        switch (dialogId) {
            case 0:
                break;
            default:
                setFreeButtonEnabled(true);
                break;
        }
        return ActivationDialogs.createDialogForCode(this.fragment.getActivity(), dialogId);
    }

    @Override
    public void proceed() {
        // A non-blank record description clears the pending screen-lock timer, and a blank one
        // marks it pending; the base proceed runs only after that choice.
        if (!ShieldTextHelper.isBlank(OptionRegistry.getRecordOptions().getDescription())) {
            ScreenLockTimer.clearPending();
        } else {
            ScreenLockTimer.setPending();
        }
        super.proceed();
    }

    @Override
    public void activateWithCode(String licenseHash, String signature) {
        // The choice is reported to GA before any branch, so the report is sent even when the
        // device is already activated.
        GA.難經本義(GA.LastWizardStepActivationChoice.PurchaseActivationCode);
        // An already activated session reports status 19 and sends no request.
        if (Sessions.isActivated()) {
            reportStatus(19);
        } else if (Utils.isNetworkConnected()) {
            // An empty code is ignored without a message; a null licenseHash would throw here on
            // length().
            if (licenseHash.length() > 0) {
                ActivationAnalytics.trackActivationType(ActivationType.InputCodeByHand);
                Sessions.sendLicenseRequest(this.handler, licenseHash, signature);
                setFreeButtonEnabled(false);
            }
        } else {
            ResponseParser.dispatchWithDefault(this.fragment.getFragmentManager());
        }
        setFreeButtonEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The free option advances first and only then reports the choice.
            case R.id.useFreeBtn:
                proceed();
                GA.難經本義(GA.LastWizardStepActivationChoice.PurchaseFreeLicense);
                return;
            case R.id.subtitle:
                // Tapping the subtitle opens the premium screen, passing 1 to its intent factory.
                this.fragment.startActivity(PremiumActivity.createIntent(this.context, 1));
                return;
            default:
                return;
        }
    }

    @Override
    public boolean canSkip() {
        return true;
    }

    @Override
    public void onStart() {
        // When the alert options report ready, the host activity is finished, but super.onStart
        // still runs afterwards.
        if (OptionRegistry.getAlertOptions().isReady()) {
            this.fragment.getActivity().finish();
        }
        super.onStart();
    }

    @Override
    public boolean isEnabledAt(int id, int requestCode) {
        return false;
    }

    @Override
    public View createView(int type) {
        // Types 0 and 1 share one layout; any other type throws.
        switch (type) {
            case 0:
            case 1:
                View v1 = this.inflater.inflate(R.layout.wizard_activate_with_code_kts, null);
                TextView subtitle = (TextView) v1.findViewById(R.id.subtitle);
                this.codeControl = (EnterActivationCodeControl) v1.findViewById(R.id.enter_code_control);
                // The subtitle resource is a format template that gets the app name inserted, and
                // the result is parsed as HTML.
                subtitle.setText(Html.fromHtml(String.format(this.context.getString(R.string.str_wizard_activate_with_code_subtitle),
                        this.context.getString(R.string.app_name))));
                View freeButton = v1.findViewById(R.id.useFreeBtn);
                // 0 and 8 are View.VISIBLE and View.GONE.
                freeButton.setVisibility(isFreeButtonVisible() ? 0 : 8);
                freeButton.setOnClickListener(this);
                v1.findViewById(R.id.subtitle).setOnClickListener(this);
                this.codeControl.setOnCodeEnteredListener(this);
                this.rootView = v1;
                return this.rootView;
            default:
                byte seed;
                // One table entry is used as all three decodeString arguments.
                throw new RuntimeException(decodeString(seed = encodedData[6], seed, seed).intern());
        }
    }

    @Override
    public void onCodeModeChanged(EnterActivationCodeControl.EnterCodeMode newMode) {
    }

    @Override
    public void onResult(int stepId) {
    }

    @Override
    public void onConfirm() {
        completeStep();
    }

    @Override
    public void onSkip() {
        completeStep();
    }

    /**
     * rootView is null until createView runs, so a call before that throws a NullPointerException.
     */
    private void setFreeButtonEnabled(boolean enable) {
        this.rootView.findViewById(R.id.useFreeBtn).setClickable(enable);
    }

    @Override
    public void onErrorCode(int resultCode) {
        // Codes 622 and 624 clear the status and the typed code; every code, these included, ends
        // with the free button clickable.
        switch (resultCode) {
            case 622:
            case 624:
                setStatusCode(0);
                this.codeControl.resetCode();
                break;
        }
        setFreeButtonEnabled(true);
    }

    /**
     * A code that fails validation reports status 22, and the method returns true whether or not
     * the code is valid.
     */
    public boolean validateInput() {
        if (!this.codeControl.validateCode()) {
            reportStatus(22);
        }
        return true;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Output length is lengthSeed * 2 + 32 bytes. The first byte is 85 - 3 * valueSeed, and
        // each later byte is the previous one plus the next table entry plus 2. Reading starts at
        // index 4 - 3 * indexSeed because the index is incremented before each read. new
        // String(out, 0) maps each byte to a char whose high byte is zero.
        int value = 85 - valueSeed * 3;
        int index = 3 - indexSeed * 3;
        int pos = 0;
        byte[] data = encodedData;
        int length = lengthSeed * 2 + 32;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + value + 2;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + data[index] + 2;
        }
    }
}
