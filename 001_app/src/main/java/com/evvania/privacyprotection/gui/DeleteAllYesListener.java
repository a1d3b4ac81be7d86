/*
 * Passes the click straight to callRemoveAllItems without checking which button was pressed, so it
 * must be attached only to the confirming button.
 */
package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

/** Confirms removing every private contact and number. */
public class DeleteAllYesListener implements DialogInterface.OnClickListener {
	private final PPContactsActivity activity;

	public DeleteAllYesListener(PPContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PPContactsActivity.callRemoveAllItems(activity);
	}
}
