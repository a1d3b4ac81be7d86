package com.evvania.gui;

import android.view.View;

/** The AP section's select button: asks to choose the default browser (KMSMain dialog 2). */
public class ApSelectBrowserListener implements View.OnClickListener {
	private final KMSMain main;

	public ApSelectBrowserListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.showDialog(2);
	}
}
