/*
 * Opens the address held in a string resource with a view intent, so the system picks the app that
 * handles it.
 */
package com.evvania.antitheft.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;


/** The recovery page's button: opens the recovery site in the browser. */
public class RecoverClickListener implements View.OnClickListener {
	private final LockScreenActivity activity;

	public RecoverClickListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String address = activity.getString(com.evvania.R.string.str_passw_recovery_address);
		// A failed start, such as no app able to open the address, is only printed, and the lock
		// screen stays as it was.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
