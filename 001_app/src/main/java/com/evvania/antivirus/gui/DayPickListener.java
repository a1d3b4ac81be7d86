package com.evvania.antivirus.gui;

import android.content.DialogInterface;

/**
 * The scheduled scan's weekday dialog: choice 0 is Monday, stored under scan setting 6 as
 * Calendar.DAY_OF_WEEK (the inverse of the screen's (day + 5) % 7).
 */
final class DayPickListener implements DialogInterface.OnClickListener {
	private final AvScanParamsActivity activity;

	DayPickListener(AvScanParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			AvScanParamsActivity.setScanDay(activity, which);
			AvScanParamsActivity.getSettings(activity).set(6, Integer.valueOf((which + 1) % 7 + 1));
			AvScanParamsActivity.commitSettings(activity);
			AvScanParamsActivity.updateDaySummary(activity, 4, activity.filterSummary(4,
					activity.getString(AvScanParamsActivity.getItemSpecs()[4][2])));
		}
		dialog.dismiss();
	}
}
