package com.evvania.antitheft.gui;

import android.content.DialogInterface;

/** The user keeps the other home screen: the switch stays off and the question closes. */
public class ResolverCancelListener implements DialogInterface.OnClickListener {
	private final SimWatchSettingsActivity activity;

	public ResolverCancelListener(SimWatchSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
