package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.additional.gui.AdditionalSettingsActivity;

/** The "other" section of the main screen: the additional settings. */
public class OtLayoutListener implements View.OnClickListener {
	private final KMSMain main;

	public OtLayoutListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, AdditionalSettingsActivity.class));
	}
}
