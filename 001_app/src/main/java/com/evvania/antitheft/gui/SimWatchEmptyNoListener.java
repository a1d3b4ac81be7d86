package com.evvania.antitheft.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * The feature is on with nothing to act on: no switches it off and leaves the screen.
 */
public class SimWatchEmptyNoListener implements DialogInterface.OnClickListener {
	private final SimWatchSettingsActivity activity;

	public SimWatchEmptyNoListener(SimWatchSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		settings.set(5 /*SIM_WATCH_ENABLED*/, Boolean.valueOf(false));
		settings.save();
		activity.setItemChecked(0, false);
		activity.finish();
	}
}
