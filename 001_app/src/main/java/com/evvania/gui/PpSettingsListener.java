package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.privacyprotection.gui.PPContactsActivity;

/** The privacy section's contacts button: the private contacts list. */
public class PpSettingsListener implements View.OnClickListener {
	private final KMSMain main;

	public PpSettingsListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, PPContactsActivity.class));
	}
}
