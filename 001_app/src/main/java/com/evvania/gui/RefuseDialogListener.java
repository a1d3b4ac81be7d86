package com.evvania.gui;

import android.content.DialogInterface;

/** The licence agreement is refused: the program goes no further. */
public class RefuseDialogListener implements DialogInterface.OnClickListener {
	private final WelcomeActivity activity;

	public RefuseDialogListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
