/*
 * Opens SmsFindSettingsActivity from the main screen with an explicit intent, so this activity
 * stays below it on the back stack.
 */
package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.antitheft.gui.SmsFindSettingsActivity;

/** The anti-theft section's locate button: the locate settings. */
public class AntiTheftGpsListener implements View.OnClickListener {
	private final KMSMain main;

	public AntiTheftGpsListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, SmsFindSettingsActivity.class));
	}
}
