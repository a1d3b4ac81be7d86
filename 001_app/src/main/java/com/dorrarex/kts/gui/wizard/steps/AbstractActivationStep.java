package com.dorrarex.kts.gui.wizard.steps;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;

import app.core.ActivationHandler;
import app.core.HostActivity;
import app.core.LicenseListener2;
import app.core.ProductHost;
import app.core.Session3;

/**
 * A wizard step that activates the program: it listens to its own activation requests (through
 * its ActivationHandler) and shows the activation dialogs for their results (createDialog gives
 * them by code). The activation hooks map onto the wizard step's: entering starts the step,
 * leaving leaves and stops it, and the layout-change check asks isEnabledAt.
 */
public abstract class AbstractActivationStep extends AbstractWizardStep implements LicenseListener2 {
    /** The product's licence customisation, set by the activation component. */
    public Session3<ProductHost> productHost;
    protected final LayoutInflater layoutInflater;
    protected final LicenseListener2 listener;
    protected final ActivationHandler handler;
    private int statusCode;

    public AbstractActivationStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        this.layoutInflater = inflater;
        this.listener = this;
        this.handler = ActivationHandler.createForActivity(this, activity);
        KMSApplication.getAppComponent().inject(this);
    }

    public Activity getActivity() {
        return activity;
    }

    protected LicenseListener2 getListener() {
        return listener;
    }

    /** Whether the user may skip activating here. */
    public boolean canSkip() {
        return false;
    }

    /** Activation done on this step: the step goes on (onContinue). */
    public void completeStep() {
        onContinue();
    }

    /** Where the step goes on to; by default the wizard's next step. */
    protected void onContinue() {
        finishStep();
    }

    public boolean isEnabledAt(int current, int target) {
        return false;
    }

    @Override
    public boolean dispatchKey(int fromScreenType, int toScreenType) {
        return isEnabledAt(fromScreenType, toScreenType);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onStepLeave() {
    }

    @Override
    public void enter() {
        onStart();
    }

    @Override
    public void leave() {
        onStepLeave();
        onStop();
    }

    /** Refreshes one item of the step's licence view. */
    public void refreshItem(int item) {
    }

    /** The free version can always be chosen instead of activating. */
    protected boolean isFreeButtonVisible() {
        return true;
    }

    /** Shows the activation dialog of a status code. */
    protected void reportStatus(int code) {
        showDialog(code);
    }

    // LicenseListener2: the results of this step's activation requests

    @Override
    public void onProgress(int view) {
    }

    @Override
    public HostActivity getStatusInfo() {
        return activity instanceof HostActivity ? (HostActivity) activity : null;
    }

    @Override
    public void setStatusCode(int what) {
        statusCode = what;
    }

    @Override
    public void refresh2() {
        refreshItem(0);
    }

    @Override
    public void onLicenseResult(int licenseResultCode) {
        refreshItem(0);
    }

    @Override
    public void showMessage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
        completeStep();
    }

    @Override
    public void onError(int error) {
        reportStatus(error);
    }

    @Override
    public void onDismiss() {
    }
}
