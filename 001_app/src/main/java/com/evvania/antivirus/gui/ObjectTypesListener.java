/*
 * Stores the chosen object type index under scan setting 0, saves it, then refreshes the screen's
 * summary row 0.
 */
package com.evvania.antivirus.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.ScanSettings;

/** The scanned object types dialog: the choice is stored under scan setting 0. */
final class ObjectTypesListener implements DialogInterface.OnClickListener {
	private final AvCheckObjectsActivity activity;

	ObjectTypesListener(AvCheckObjectsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Negative values come from dialog buttons rather than list items, so nothing is stored
		// for them.
		if (which >= 0) {
			AvCheckObjectsActivity.setSelectedIndex(activity, which);
			ScanSettings settings = AvCheckObjectsActivity.getSettings(activity);
			settings.set(0, Integer.valueOf(which));
			// Saved before the summary is rebuilt, so the summary shows the stored value.
			settings.save();
			AvCheckObjectsActivity.updateObjectTypesSummary(activity, 0, activity.filterSummary(0,
					activity.getString(AvCheckObjectsActivity.getTypeTable()[0][2])));
		}
		dialog.dismiss();
	}
}
