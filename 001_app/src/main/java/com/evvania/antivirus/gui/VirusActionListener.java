/*
 * Stores the chosen threat action under scan setting 2, saves it, and refreshes the screen's
 * summary row 1.
 */
package com.evvania.antivirus.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.ScanSettings;

/** The action on threats dialog: choice i is stored under scan setting 2 as i + 1 (1-based). */
final class VirusActionListener implements DialogInterface.OnClickListener {
	private final AvScanCureParamsActivity activity;

	VirusActionListener(AvScanCureParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Button presses give negative values, and the dialog then just closes.
		if (which >= 0) {
			AvScanCureParamsActivity.setSelectedIndex(activity, which);
			ScanSettings settings = AvScanCureParamsActivity.getSettings(activity);
			// The first choice, 0, is stored as 1, so 0 is never written here.
			settings.set(2, Integer.valueOf(which + 1));
			settings.save();
			AvScanCureParamsActivity.updateVirusActionSummary(activity, 1, activity.filterSummary(1,
					activity.getString(AvScanCureParamsActivity.getTypeTable()[1][2])));
		}
		dialog.dismiss();
	}
}
