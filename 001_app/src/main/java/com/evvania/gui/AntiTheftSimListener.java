package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.antitheft.gui.SimWatchSettingsActivity;

/** The anti-theft section's SIM button: the SIM watch settings. */
public class AntiTheftSimListener implements View.OnClickListener {
	private final KMSMain main;

	public AntiTheftSimListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, SimWatchSettingsActivity.class));
	}
}
