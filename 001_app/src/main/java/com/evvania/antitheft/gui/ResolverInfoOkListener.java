package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * No home screen is the default yet: opens the home chooser so the user can pick this program;
 * SimWatchSettingsActivity checks the choice when it gets the focus back (markPending).
 */
public class ResolverInfoOkListener implements DialogInterface.OnClickListener {
	private final SimWatchSettingsActivity activity;

	public ResolverInfoOkListener(SimWatchSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SimWatchSettingsActivity.markPending(activity, true);
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(home);
	}
}
