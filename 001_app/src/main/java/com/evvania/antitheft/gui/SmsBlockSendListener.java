package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Another home screen is the default: opens that program's details so the user can clear its
 * defaults; SmsBlockSettingsActivity checks the choice when it gets the focus back (markPending).
 */
public class SmsBlockSendListener implements DialogInterface.OnClickListener {
	private final SmsBlockSettingsActivity activity;
	private final String packageName;

	public SmsBlockSendListener(SmsBlockSettingsActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SmsBlockSettingsActivity.markPending(activity, true);
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)));
	}
}
