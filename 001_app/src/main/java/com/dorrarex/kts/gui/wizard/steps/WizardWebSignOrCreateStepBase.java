package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.StatusFileStore;

/**
 * Shared two-button step. The layout from getLayoutResId must contain sign_button and
 * create_button, since createView binds both without null checks.
 */
public abstract class WizardWebSignOrCreateStepBase extends AbstractWizardStep implements View.OnClickListener {
    public abstract int getLayoutResId();

    public WizardWebSignOrCreateStepBase(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    public View createView(int resId) {
        View result = this.inflater.inflate(getLayoutResId(), null);
        result.findViewById(R.id.sign_button).setOnClickListener(this);
        result.findViewById(R.id.create_button).setOnClickListener(this);
        return result;
    }

    @Override
    public void enter() {
        super.enter();
        // If the application is not initialized on resume, the step ends with result 0 instead of
        // staying on screen: the wizard is left.
        if (!KMSApplication.getInstance().isInitialized()) {
            exitWizard();
        }
    }

    @Override
    public void onClick(View view) {
        WizardActivity wizardActivity = (WizardActivity) this.fragment.getActivity();
        switch (view.getId()) {
            case R.id.sign_button:
                // Analytics are tracked only in mode 1. Navigation happens in every mode.
                if (wizardActivity.getMode() == 1) {
                    GA.trackOpenAtPortal(GA.MwOpenATPortalMode.HaveAccount);
                }
                showStep(1);
                return;
            case R.id.create_button:
                if (wizardActivity.getMode() == 1) {
                    GA.trackOpenAtPortal(GA.MwOpenATPortalMode.CreateAccount);
                }
                // Creating an account goes through step 2 first when a status update is required.
                // Otherwise the portal opens directly.
                if (StatusFileStore.isStatusUpdateRequired()) {
                    showStep(2);
                    return;
                } else {
                    app.core.AppRoot.getSettings().post(com.evvania.UiEventType.OpenAntiTheftPortal.newEvent(Boolean.TRUE));
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public boolean dispatchKey(int currentScreenId, int nextScreenId) {
        return false;
    }
}
