package com.evvania.antivirus.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * The monitor's checked object types dialog: choice 1 sets bit 0x80 of the monitor's scan flags
 * (as AvMonitorParamsActivity reads it), choice 0 clears it; the flags go to the running monitor.
 * The cancel button only closes the dialog.
 */
final class CheckedTypeListener implements DialogInterface.OnClickListener {
	private final AvMonitorParamsActivity activity;

	CheckedTypeListener(AvMonitorParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			AvMonitorParamsActivity.setCheckedTypeIndex(activity, which);
			AvSettings settings = (AvSettings) ServiceLocator.getInstance().get(5);
			int flags;
			synchronized (AvSettings.class) {
				flags = which == 1 ? settings.scanMode | 0x80 : settings.scanMode & ~0x80;
				settings.scanMode = flags;
				settings.save();
			}
			// As the start and the riskware check give it: flag 0x800 while the check (scan settings 11) is off.
			KMSApplication.setMonitorOption(0, (Boolean) ServiceLocator.getInstance().get(0).get(11) ? flags : flags | 0x800);
			AvMonitorParamsActivity.updateCheckedTypeSummary(activity, 0, activity.filterSummary(0,
					activity.getString(AvMonitorParamsActivity.getTypeTable()[0][2])));
		}
		dialog.dismiss();
	}
}
