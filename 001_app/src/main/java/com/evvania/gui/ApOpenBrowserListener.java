/*
 * Sends the shared http view intent from ApInfo to whichever browser handles it.
 */
package com.evvania.gui;

import android.content.Intent;
import android.view.View;

/** The AP section's open button: opens the protected browser. */
public class ApOpenBrowserListener implements View.OnClickListener {
	private final KMSMain main;

	public ApOpenBrowserListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		Intent intent = ApInfo.browseIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			main.startActivity(intent);
		} catch (Exception e) {
			// If startActivity throws, for example when no app takes the intent, the state dialog
			// is shown instead.
			main.showStateDialog();
		}
	}
}
