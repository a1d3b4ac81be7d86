package com.evvania.antivirus.gui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/** The scheduled scan's time: stored under scan setting 5 in ms from midnight, as the screen reads it. */
final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private final AvScanParamsActivity activity;

	TimeSetListener(AvScanParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		AvScanParamsActivity.setScanHour(activity, hourOfDay);
		AvScanParamsActivity.setScanMinute(activity, minute);
		AvScanParamsActivity.getSettings(activity).set(5, Long.valueOf((hourOfDay * 60L + minute) * 60000L));
		AvScanParamsActivity.commitSettings(activity);
		AvScanParamsActivity.updateTimeSummary(activity, 5, activity.filterSummary(5,
				activity.getString(AvScanParamsActivity.getItemSpecs()[5][2])));
	}
}
