/*
 * Opens AvAdditionalActivity from the main screen with an explicit intent, so this activity stays
 * below it on the back stack.
 */
package com.evvania.gui;

import android.content.Intent;
import android.view.View;

import com.evvania.antivirus.gui.AvAdditionalActivity;

/** The anti-virus section's settings button. */
public class AvButton03Listener implements View.OnClickListener {
	private final KMSMain main;

	public AvButton03Listener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, AvAdditionalActivity.class));
	}
}
