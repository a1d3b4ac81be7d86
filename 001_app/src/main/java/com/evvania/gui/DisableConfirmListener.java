package com.evvania.gui;

import android.content.DialogInterface;

/** Going on although other device administrators remain: the code entry follows. */
public class DisableConfirmListener implements DialogInterface.OnClickListener {
	private final IncompatibleAppsSetupActivity activity;

	public DisableConfirmListener(IncompatibleAppsSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		IncompatibleAppsSetupActivity.openEnterCode(activity);
	}
}
