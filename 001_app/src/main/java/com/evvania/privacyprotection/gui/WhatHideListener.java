package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.PrivacySettings;

/**
 * The what-to-hide dialog: ticks change the activity's flags; Save stores them and refreshes the
 * row's summary, Cancel drops them (they are reloaded before the dialog shows again).
 */
public class WhatHideListener implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
	private final PPSettingsActivity activity;

	public WhatHideListener(PPSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		PPSettingsActivity.getWhatHideFlags(activity)[which] = isChecked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			boolean[] flags = PPSettingsActivity.getWhatHideFlags(activity);
			PrivacySettings settings = PPSettingsActivity.getSettings(activity);
			settings.hideOption0 = flags[0];
			settings.hideOption1 = flags[1];
			settings.hideOption2 = flags[2];
			settings.hideOption3 = flags[3];
			settings.hideOption4 = flags[4];
			settings.save();
			PPSettingsActivity.updateWhatHideSummary(activity, 0, activity.filterSummary(0,
					activity.getString(PPSettingsActivity.getItemSetups()[0][2])));
		}
		dialog.dismiss();
	}
}
