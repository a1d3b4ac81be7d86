/*
 * One click switches the lock screen to code entry: the layout for the current orientation, state
 * 3, a reset input, the button bindings, then key and touch listeners on the code field, which
 * gets the focus.
 */
package com.evvania.antitheft.gui;

import android.view.View;
import android.widget.EditText;

import com.evvania.R;

/** The lock screen's unlock button: asks for the secret code (state 3). */
public class UnlockClickListener implements View.OnClickListener {
	private final LockScreenActivity activity;

	public UnlockClickListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LockScreenActivity.showCodeLayout(activity, activity.getResources().getConfiguration().orientation);
		LockScreenActivity.setState(activity, 3);
		IntentFlags.resetInput(activity);
		IntentFlags.applyState(activity, 3, true);
		IntentFlags.bindButtons(activity, activity);
		// Looked up only after showCodeLayout has run, and used without a null check, unlike in
		// LockDialogListener.
		EditText codeEdit = (EditText) activity.findViewById(R.id.CodeText);
		codeEdit.setOnTouchListener(new CodeTouchListener(activity));
		codeEdit.setOnKeyListener(new CodeKeyListener(activity));
		codeEdit.requestFocus();
	}
}
