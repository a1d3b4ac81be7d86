package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.antitheft.gui.SendCommandInfoActivity;

/**
 * The anti-theft section's fifth button: sending a command to a lost phone. The send screen needs
 * the command chosen on SendCommandInfoActivity, so that screen opens first.
 */
public class AntiTheftSettingsListener implements View.OnClickListener {
	private final KMSMain main;

	public AntiTheftSettingsListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, SendCommandInfoActivity.class));
	}
}
