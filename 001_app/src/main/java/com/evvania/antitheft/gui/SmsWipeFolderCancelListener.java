package com.evvania.antitheft.gui;

import android.content.DialogInterface;

import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * The feature is on with nothing to act on: a dismissed question switches it off.
 */
public class SmsWipeFolderCancelListener implements DialogInterface.OnCancelListener {
	private final SmsCleanSettingsActivity activity;

	public SmsWipeFolderCancelListener(SmsCleanSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		settings.set(3 /*SMS_CLEAN_ENABLED*/, Boolean.valueOf(false));
		settings.save();
		activity.setItemChecked(0, false);
	}
}
