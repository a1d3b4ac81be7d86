/*
 * Handles the add-number dialog. On the positive button the typed text is trimmed, stored through
 * addPhone, and the list is reloaded.
 */
package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

/** Saves a phone number typed into dialog 2 as private. */
public class EnterPhoneListener implements DialogInterface.OnClickListener {
	private final PPContactsActivity activity;

	public EnterPhoneListener(PPContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String number = PPContactsActivity.getAddPhoneInput(activity).getText().toString().trim();
			// Empty or whitespace-only input adds no entry.
			if (number.length() > 0) {
				PPContactsActivity.getStorage(activity).addPhone(number);
				PPContactsActivity.callReloadItems(activity);
			}
		}
	}
}
