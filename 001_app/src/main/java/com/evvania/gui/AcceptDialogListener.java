package com.evvania.gui;

import android.content.DialogInterface;

/** The licence agreement is accepted: it is saved and the code entry follows. */
public class AcceptDialogListener implements DialogInterface.OnClickListener {
	private final WelcomeActivity activity;

	public AcceptDialogListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WelcomeActivity.acceptAgreement(activity, true);
	}
}
