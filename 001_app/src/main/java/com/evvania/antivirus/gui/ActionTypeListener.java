package com.evvania.antivirus.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * The monitor's action dialog: choice i is action type i + 1 (the monitor's clean mode), stored
 * and given to the running monitor. The cancel button only closes the dialog.
 */
final class ActionTypeListener implements DialogInterface.OnClickListener {
	private final AvMonitorParamsActivity activity;

	ActionTypeListener(AvMonitorParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			AvMonitorParamsActivity.setActionIndex(activity, which);
			AvSettings settings = (AvSettings) ServiceLocator.getInstance().get(5);
			synchronized (AvSettings.class) {
				settings.cleanMode = which + 1;
				settings.save();
			}
			KMSApplication.setMonitorOption(1, which + 1);
			AvMonitorParamsActivity.updateActionSummary(activity, 1, activity.filterSummary(1,
					activity.getString(AvMonitorParamsActivity.getTypeTable()[1][2])));
		}
		dialog.dismiss();
	}
}
