package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

/** What to add to the private list (PPContactsActivity dialog 1): a contact from the contacts (request 100) or a phone number (dialog 2). */
public class ItemTypeListener implements DialogInterface.OnClickListener {
	private final PPContactsActivity activity;

	public ItemTypeListener(PPContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 100);
		} else if (which == 1) {
			activity.showDialog(2);
		} else {
			dialog.dismiss();
		}
	}
}
