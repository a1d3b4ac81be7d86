package com.evvania.gui;

import android.view.View;

/** The anti-virus section's scan button: asks which scan (dialog 1 of KMSMain). */
public class AvButton01Listener implements View.OnClickListener {
	private final KMSMain main;

	public AvButton01Listener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.showDialog(1);
	}
}
