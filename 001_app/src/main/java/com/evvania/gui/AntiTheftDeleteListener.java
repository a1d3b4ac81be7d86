/*
 * Opens SmsCleanSettingsActivity from the main screen with an explicit intent, so this activity
 * stays beneath it on the back stack.
 */
package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.antitheft.gui.SmsCleanSettingsActivity;

/** The anti-theft section's wipe button: the wipe settings. */
public class AntiTheftDeleteListener implements View.OnClickListener {
	private final KMSMain main;

	public AntiTheftDeleteListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, SmsCleanSettingsActivity.class));
	}
}
