package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evvania.R;

/**
 * The weak-code question of the lock screen: OK keeps the short new code and asks to repeat it
 * (state 6); cancel asks for a new code again.
 */
public class LockDialogListener implements DialogInterface.OnClickListener {
	private final LockScreenActivity activity;

	public LockDialogListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int state = which == DialogInterface.BUTTON_POSITIVE ? 6 : 5;
		LockScreenActivity.setState(activity, state);
		IntentFlags.applyState(activity, state, true);
		EditText code = (EditText) activity.findViewById(R.id.CodeText);
		if (code != null) {
			code.requestFocus();
		}
	}
}
