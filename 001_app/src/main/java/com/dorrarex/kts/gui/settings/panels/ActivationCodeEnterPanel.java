package com.dorrarex.kts.gui.settings.panels;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.gui.controls.licensing.EnterActivationCodeControl;
import com.evvania.kmsshared.Utils;

import app.core.ActivationHandler;
import app.core.ResponseParser;
import app.core.Sessions;

/**
 * Entering an activation code (menu id 17, opened from the activation panel): the code goes to
 * the licence server as the wizard's activation-with-code step sends it; the answer comes back
 * through this panel's licence callbacks.
 */
public class ActivationCodeEnterPanel extends LicenseActivationPanel
        implements EnterActivationCodeControl.CodeEnterListener {

    public ActivationCodeEnterPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup group) {
        EnterActivationCodeControl control = new EnterActivationCodeControl(context);
        control.setOnCodeEnteredListener(this);
        view = control;
        return control;
    }

    @Override
    public int getSettingsId() {
        return -1;
    }

    @Override
    public void activateWithCode(String code, String description) {
        if (Sessions.isActivated()) {
            // Already activated: dialog 19, and no request is sent.
            showDialog(19);
        } else if (Utils.isNetworkConnected()) {
            Sessions.sendLicenseRequest(ActivationHandler.createForActivity(this, fragment.getActivity()), code, description);
        } else {
            ResponseParser.dispatchWithDefault(fragment.getFragmentManager());
        }
    }

    @Override
    public void onProgress(int view) {
    }

    @Override
    public void onCodeModeChanged(EnterActivationCodeControl.EnterCodeMode mode) {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onErrorCode(int errorCode) {
        showDialog(errorCode);
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    public void onSkip() {
    }
}
