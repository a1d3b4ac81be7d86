/*
 * Handles the edit-number dialog. On the positive button the trimmed text goes to updatePhone,
 * keyed by the selected entry's name, and the list is reloaded.
 */
package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

import app.core.CacheKey;

/** Saves the edited private number of dialog 6 in place of the old one. */
public class EditPhoneListener implements DialogInterface.OnClickListener {
	private final PPContactsActivity activity;

	public EditPhoneListener(PPContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button leaves the stored number unchanged.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String number = PPContactsActivity.getEditPhoneInput(activity).getText().toString().trim();
			CacheKey entry = (CacheKey) PPContactsActivity.getContactItems(activity).elementAt(PPContactsActivity.getSelectedIndex(activity));
			// Blank input is ignored rather than saved; for example "  " trims to length 0.
			if (number.length() > 0) {
				PPContactsActivity.getStorage(activity).updatePhone(entry.name, number);
				PPContactsActivity.invokeReloadItems(activity);
			}
		}
	}
}
