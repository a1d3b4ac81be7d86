package com.evvania.antitheft.gui;

import android.widget.Toast;

import com.evvania.R;

import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * After the wait for a position (SmsFindSettingsActivity): with a location provider on,
 * locate-by-SMS is switched on and saved; without one it stays off and the user is told.
 */
public class SmsFindWaitRunnable implements Runnable {
	private final SmsFindSettingsActivity activity;

	public SmsFindWaitRunnable(SmsFindSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (SmsFindSettingsActivity.getWaiter(activity).isReady()) {
			AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
			settings.set(9 /*SMS_FIND_ENABLED*/, Boolean.valueOf(true));
			settings.save();
			activity.setItemChecked(0, true);
		} else {
			activity.setItemChecked(0, false);
			Toast.makeText(activity, R.string.str_sms_find_no_coords, Toast.LENGTH_LONG).show();
		}
		activity.resultReceived = false;
		SmsFindSettingsActivity.clearWaiting(activity, false);
	}
}
