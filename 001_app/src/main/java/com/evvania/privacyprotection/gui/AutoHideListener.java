package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.PrivacySettings;

/** The auto-hide dialog: a picked timeout is saved at once and shown in the row's summary. */
public class AutoHideListener implements DialogInterface.OnClickListener {
	private final PPSettingsActivity activity;

	public AutoHideListener(PPSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which >= 0 is a picked entry; the cancel button only closes the dialog.
		if (which >= 0) {
			PPSettingsActivity.setAutoHideIndex(activity, which);
			PrivacySettings settings = PPSettingsActivity.getSettings(activity);
			settings.autoHideTimeout = PPSettingsActivity.getAutoHideTimes()[which];
			settings.save();
			PPSettingsActivity.updateAutoHideSummary(activity, 1, activity.filterSummary(1,
					activity.getString(PPSettingsActivity.getItemSetups()[1][2])));
		}
		dialog.dismiss();
	}
}
