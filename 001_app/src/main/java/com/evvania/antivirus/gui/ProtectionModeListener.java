package com.evvania.antivirus.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * The protection mode dialog's choice: choice i is mode 2 - i (the reversed mapping of item 1). The
 * mode is stored in the monitor settings, the monitor loaded (mode other than 0) or unloaded, and
 * the cloud check follows the mode.
 */
final class ProtectionModeListener implements DialogInterface.OnClickListener {
	private final AvAdditionalActivity activity;

	ProtectionModeListener(AvAdditionalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (AvAdditionalActivity.isActivityBusy(activity))
			return;
		AvSettings settings = (AvSettings) ServiceLocator.getInstance().get(5);
		int mode = 2 - which;
		if (settings.mode == mode)
			return;
		boolean wasOn = settings.mode != 0;
		settings.mode = mode;
		settings.save();
		AvAdditionalActivity.setProtectionModeSummary(activity, 1, activity.filterSummary(1, ""));
		activity.setItemEnabled(5, mode == 2);
		activity.setCloudCheckState(mode != 0, true);
		if (wasOn != (mode != 0))
			AvAdditionalActivity.requestMonitorToggle(activity, mode != 0);
	}
}
