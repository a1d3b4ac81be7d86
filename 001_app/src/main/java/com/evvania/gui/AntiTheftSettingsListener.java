package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.additional.gui.SendCommandSettingsActivity;

/** The anti-theft section's fifth button: sending a command to a lost phone. */
public class AntiTheftSettingsListener implements View.OnClickListener {
	private final KMSMain main;

	public AntiTheftSettingsListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, SendCommandSettingsActivity.class));
	}
}
