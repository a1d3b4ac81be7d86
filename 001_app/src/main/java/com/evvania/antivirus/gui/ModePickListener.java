package com.evvania.antivirus.gui;

import android.content.DialogInterface;

/**
 * The scheduled scan's mode dialog (0 weekly, 1 daily, 2 off): the mode is stored under scan
 * setting 4, the day row is enabled only for weekly and the time row for every mode but off.
 */
final class ModePickListener implements DialogInterface.OnClickListener {
	private final AvScanParamsActivity activity;

	ModePickListener(AvScanParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			AvScanParamsActivity.setScanMode(activity, which);
			AvScanParamsActivity.getSettings(activity).set(4, Integer.valueOf(which));
			AvScanParamsActivity.commitSettings(activity);
			activity.setItemEnabled(4, which == 0);
			activity.setItemEnabled(5, which != 2);
			AvScanParamsActivity.updateModeSummary(activity, 3, activity.filterSummary(3,
					activity.getString(AvScanParamsActivity.getItemSpecs()[3][2])));
		}
		dialog.dismiss();
	}
}
