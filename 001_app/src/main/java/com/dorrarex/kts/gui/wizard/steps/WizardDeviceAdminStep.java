/*
 * Asks the user to make the app a device administrator. The button disables itself, then either
 * passes straight to handleActivityResult when admin is already active or launches the system
 * request with request code 0. For code 0, handleActivityResult proceeds if admin is now active
 * and otherwise re-enables the button. The button is captured in createView, so that must run
 * before any click or result arrives.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evvania.R;

import app.core.DeviceAdminHelper;

public class WizardDeviceAdminStep extends WizardSimpleStep {
    /**
     * Captured in createView; the click listener and handleActivityResult toggle its enabled
     * state.
     */
    private View button;

    public WizardDeviceAdminStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    protected WizardSimpleStepBuilder createBuilder(int layoutId) {
        return new WizardSimpleStepBuilder(this.inflater, layoutId).setImage(getDrawable(R.drawable.ico_wizard_device_admin)).setTitle(getString(R.string.str_wizard_device_admin_title)).setMessage(getString(R.string.str_wizard_device_admin_text)).setButtonText(getString(R.string.str_device_admin_setup_continue_btn)).setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap from starting another request while one is
                // still open.
                WizardDeviceAdminStep.this.button.setEnabled(false);
                if (DeviceAdminHelper.isDeviceAdminActive(WizardDeviceAdminStep.this.context)) {
                    // If admin is already active, a result with request code 0 is simulated so
                    // both paths share handleActivityResult.
                    WizardDeviceAdminStep.this.handleActivityResult(0, 0, null);
                } else {
                    DeviceAdminHelper.requestDeviceAdmin(WizardDeviceAdminStep.this.fragment.getActivity(), 0);
                }
            }
        });
    }

    @Override
    protected View createView(int layoutId) {
        View convertView = super.createView(layoutId);
        this.button = convertView.findViewById(R.id.wizard_button);
        return convertView;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 is handled. resultCode is ignored because the admin state is checked
        // again directly.
        switch (requestCode) {
            case 0:
                if (DeviceAdminHelper.isDeviceAdminActive(this.context)) {
                    proceed();
                    return;
                } else {
                    this.button.setEnabled(true);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public int getLayoutForScreen(int layoutPostfix) {
        // Uses the white simple-step layout, choosing the landscape variant when
        // isLandscape(layoutPostfix) is true.
        if (isLandscape(layoutPostfix)) {
            return R.layout.wizard_simple_step_white_land;
        }
        return R.layout.wizard_simple_step_white;
    }
}
