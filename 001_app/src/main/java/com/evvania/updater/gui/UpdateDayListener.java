/*
 * Handles a pick in the weekday dialog: the chosen index is stored as the update day and the day
 * row's summary is refreshed. Negative button codes only close the dialog.
 */
package com.evvania.updater.gui;

import android.content.DialogInterface;

/** The scheduled update's weekday dialog: choice 0 is Monday. */
final class UpdateDayListener implements DialogInterface.OnClickListener {
	private final KMSUpdaterScheduleSettingsActivity activity;

	UpdateDayListener(KMSUpdaterScheduleSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			KMSUpdaterScheduleSettingsActivity.setUpdateDay(activity, which);
			KMSUpdaterScheduleSettingsActivity.setUpdateDaySummary(activity, 1,
					KMSUpdaterScheduleSettingsActivity.getUpdateDayText(activity));
		}
		// The dialog is dismissed on every click, including a pick.
		dialog.dismiss();
	}
}
