/*
 * Shows the privacy-protection welcome page and, on proceed, requests the phone permissions
 * instead of advancing through the default path.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;
import app.core.PermissionChecker;
import app.core.PermissionHelper;

public class WizardPPIntroductionStep extends WizardSimpleStep {

	public WizardPPIntroductionStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	protected WizardSimpleStepBuilder createBuilder(int step) {

		String messageText;

		// The grant-permissions text is used only when privacy protection is supported and some
		// phone permission is missing; otherwise the welcome text is shown.
		if (AppRoot.getPrivacyProtectionController().isSupported()
			&& (!PermissionChecker.hasPermissions(KMSApplication.appContext, PermissionHelper.phonePermissions))) {
			messageText = getString(R.string.str_wizard_setup_pp_grant_permissions);
		} else {
			messageText = getString(R.string.str_wizard_setup_pp_welcome_text);
		}

		return new WizardSimpleStepBuilder(inflater, step)
				.setImage(getDrawable(R.drawable.banner_hide_contacts))
				.setTitle(getString(R.string.str_wizard_setup_pp_welcome_title))
				.setMessage(messageText);
	}

	@Override
	public Dialog createDialog(int id) {
		// This step provides no dialogs for any id.
		return null;
	}

	@Override
	public void proceed() {
		// Replaces the default advance with a permission request; the next move is left to
		// requestPermissions.
		requestPermissions(PermissionHelper.phonePermissions);
	}
}
