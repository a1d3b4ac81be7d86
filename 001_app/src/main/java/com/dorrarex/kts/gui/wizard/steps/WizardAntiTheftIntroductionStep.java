/*
 * Introduces anti-theft setup with a map banner, a title and a message. The message asks the user
 * to grant storage permission only when the net options' resetCount() is true and those
 * permissions are not held yet; otherwise a welcome text is shown. Going forward requests the
 * storage permissions rather than running the base proceed.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.evvania.R;

import app.core.OptionRegistry;
import app.core.PermissionChecker;
import app.core.PermissionHelper;

public class WizardAntiTheftIntroductionStep extends WizardSimpleStep {
    public WizardAntiTheftIntroductionStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected WizardSimpleStepBuilder createBuilder(int layoutId) {
        String message;
        // Because of &&, the permission check runs only when resetCount() returns true.
        if (OptionRegistry.getNetOptions().resetCount() && !PermissionChecker.hasPermissions(this.context, PermissionHelper.storagePermissions)) {
            message = getString(R.string.str_wizard_setup_anti_theft_grant_permission);
        } else {
            message = getString(R.string.str_wizard_setup_anti_theft_welcome_text);
        }
        return new WizardSimpleStepBuilder(this.inflater, layoutId).setImage(getDrawable(R.drawable.banner_antithief_map)).setTitle(getString(R.string.str_wizard_setup_anti_theft_welcome_title)).setMessage(message);
    }

    @Override
    public void proceed() {
        // super.proceed() is not called; this override only issues the permission request.
        requestPermissions(PermissionHelper.storagePermissions);
    }
}
