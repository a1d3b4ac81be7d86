package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Another home screen is the default: opens that program's details so the user can clear its
 * defaults; SimWatchSettingsActivity checks the choice when it gets the focus back (markPending).
 */
public class ResolverSendListener implements DialogInterface.OnClickListener {
	private final SimWatchSettingsActivity activity;
	private final String packageName;

	public ResolverSendListener(SimWatchSettingsActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SimWatchSettingsActivity.markPending(activity, true);
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)));
	}
}
