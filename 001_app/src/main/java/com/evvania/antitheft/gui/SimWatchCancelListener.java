package com.evvania.antitheft.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * The feature is on with nothing to act on: a dismissed question switches it off.
 */
public class SimWatchCancelListener implements DialogInterface.OnCancelListener {
	private final SimWatchSettingsActivity activity;

	public SimWatchCancelListener(SimWatchSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		settings.set(5 /*SIM_WATCH_ENABLED*/, Boolean.valueOf(false));
		settings.save();
		activity.setItemChecked(0, false);
	}
}
