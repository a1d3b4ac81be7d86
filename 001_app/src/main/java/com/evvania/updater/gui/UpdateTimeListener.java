/*
 * Takes the hour and minute picked in the time dialog and stores them on the schedule settings
 * activity. It then sets summary 2 to the activity's update-time text, which is read only after
 * the new time is stored.
 */
package com.evvania.updater.gui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/** The scheduled update's time of day. */
final class UpdateTimeListener implements TimePickerDialog.OnTimeSetListener {
	private final KMSUpdaterScheduleSettingsActivity activity;

	UpdateTimeListener(KMSUpdaterScheduleSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		KMSUpdaterScheduleSettingsActivity.setUpdateTime(activity, hourOfDay, minute);
		KMSUpdaterScheduleSettingsActivity.setUpdateTimeSummary(activity, 2,
				KMSUpdaterScheduleSettingsActivity.getUpdateTimeText(activity));
	}
}
