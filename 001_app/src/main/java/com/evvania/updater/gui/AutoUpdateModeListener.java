package com.evvania.updater.gui;

import android.content.DialogInterface;

/**
 * The scheduled update's mode dialog (0 weekly, 1 daily, 2 off): the mode is stored, the day row
 * enabled only for weekly and the time row for every mode but off.
 */
final class AutoUpdateModeListener implements DialogInterface.OnClickListener {
	private final KMSUpdaterScheduleSettingsActivity activity;

	AutoUpdateModeListener(KMSUpdaterScheduleSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			KMSUpdaterScheduleSettingsActivity.setAutoUpdateMode(activity, which);
			activity.setItemEnabled(1, which == 0);
			activity.setItemEnabled(2, which != 2);
			KMSUpdaterScheduleSettingsActivity.setAutoUpdateSummary(activity, 0,
					KMSUpdaterScheduleSettingsActivity.getAutoUpdateSubtitle(activity));
		}
		dialog.dismiss();
	}
}
