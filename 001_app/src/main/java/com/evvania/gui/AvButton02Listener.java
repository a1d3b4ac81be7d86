/*
 * Opens UpdateActivity from the main screen with an explicit intent, so this activity stays below
 * it on the back stack.
 */
package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.updater.gui.UpdateActivity;

/** The anti-virus section's update button: the bases update. */
public class AvButton02Listener implements View.OnClickListener {
	private final KMSMain main;

	public AvButton02Listener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, UpdateActivity.class));
	}
}
