/*
 * Opens SmsBlockSettingsActivity from the main screen with an explicit intent, so this activity
 * stays below it on the back stack.
 */
package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.antitheft.gui.SmsBlockSettingsActivity;

/** The anti-theft section's lock button: the lock settings. */
public class AntiTheftBlockListener implements View.OnClickListener {
	private final KMSMain main;

	public AntiTheftBlockListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, SmsBlockSettingsActivity.class));
	}
}
