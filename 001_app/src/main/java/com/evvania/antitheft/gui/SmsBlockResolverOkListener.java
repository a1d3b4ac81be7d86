package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * No home screen is the default yet: opens the home chooser so the user can pick this program;
 * SmsBlockSettingsActivity checks the choice when it gets the focus back (markPending).
 */
public class SmsBlockResolverOkListener implements DialogInterface.OnClickListener {
	private final SmsBlockSettingsActivity activity;

	public SmsBlockResolverOkListener(SmsBlockSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SmsBlockSettingsActivity.markPending(activity, true);
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(home);
	}
}
