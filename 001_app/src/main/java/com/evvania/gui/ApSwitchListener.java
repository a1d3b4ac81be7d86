package com.evvania.gui;

import android.view.View;

import com.evvania.kmsshared.KMSApplication;


/** The AP section's switch: turns the browser anti-phishing on or off and shows the new state. */
public class ApSwitchListener implements View.OnClickListener {
	private final KMSMain main;

	public ApSwitchListener(KMSMain main, KMSApplication app) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		ApSettings settings = new ApSettings(main);
		settings.setEnabled(!settings.isEnabled());
		settings.save();
		KMSMain.getApSwitchButton(main);
		if (settings.isEnabled()) {
			main.showStateDialog();
		}
	}
}
