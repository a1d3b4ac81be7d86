/*
 * Hands the welcome screen to NextScreenLauncher, which decides which screen follows.
 */
package com.evvania.gui;

import android.view.View;

/** The welcome screen's continue button. */
public class ContinueClickListener implements View.OnClickListener {
	private final WelcomeActivity activity;

	public ContinueClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NextScreenLauncher.launch(activity);
	}
}
