package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.privacyprotection.gui.PPSettingsActivity;

/** The privacy section's options button: what to hide and when. */
public class PpOptionsListener implements View.OnClickListener {
	private final KMSMain main;

	public PpOptionsListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, PPSettingsActivity.class));
	}
}
