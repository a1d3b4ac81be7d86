/*
 * Shows the secret-code introduction page with its own image, title, message and button text. The
 * Back key is intercepted, and dialog id 1 asks for confirmation before finishing the whole
 * activity.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.evvania.R;

import app.core.AlertDialog2;

public class WizardSecretCodeIntroductionStep extends WizardSimpleStep {

	public WizardSecretCodeIntroductionStep(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	public Dialog createDialog(int id) {
		AlertDialog2 dialog = null;
		// Only id 1 builds a dialog; every other id returns null.
		switch (id) {
		case 1:
			AlertDialog2.Builder builder = new AlertDialog2.Builder(context);

			builder.setMessage(R.string.str_wizard_at_warning_changes_loss_on_back_message);
			builder.setPositiveButton(R.string.str_wizard_at_warning_changes_loss_on_back_proceed, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Finishing the host activity abandons the whole wizard, not just this step.
					fragment.getActivity().finish();
				}
			});
			// With a null listener, the negative button only closes the dialog.
			builder.setNegativeButton(R.string.str_wizard_at_warning_changes_loss_on_back_decline, null);

			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	public boolean handleBackPressed() {
		// Returning true consumes Back, so goToStep(1) replaces the default back navigation.
		goToStep(1);
		return true;
	}

	@Override
	protected WizardSimpleStepBuilder createBuilder(int step) {
		return new WizardSimpleStepBuilder(inflater, step)
				.setImage(getDrawable(R.drawable.wizard_secret_code_logo))
				.setTitle(getString(R.string.str_wizard_secret_code_intro_title))
				.setMessage(getString(R.string.str_wizard_secret_code_intro))
				.setButtonText(getString(R.string.str_wizard_secret_code_btn_text));
	}
}
