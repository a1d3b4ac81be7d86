/*
 * Opens SettingsHostActivity with arguments 1 and true; AntiSpamButton03Listener makes the same
 * call with 2.
 */
package com.evvania.gui;

import android.view.View;

import app.core.SettingsHostActivity;

/** The call filter section's black list button. */
public class AntiSpamButton02Listener implements View.OnClickListener {
	private final KMSMain main;

	public AntiSpamButton02Listener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(SettingsHostActivity.createIntent(main, 1, true));
	}
}
