/*
 * Opens SettingsHostActivity with arguments 2 and true; AntiSpamButton02Listener makes the same
 * call with 1.
 */
package com.evvania.gui;

import android.view.View;

import app.core.SettingsHostActivity;

/** The call filter section's white list button. */
public class AntiSpamButton03Listener implements View.OnClickListener {
	private final KMSMain main;

	public AntiSpamButton03Listener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(SettingsHostActivity.createIntent(main, 2, true));
	}
}
