/*
 * Handles the popup menu of a private contact. Choice 0 builds the contact's URI from its stored
 * id and opens the system editor on it. Any other choice hands the selected index to
 * callProcessItem.
 */
package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

/** The menu of a private contact (pp_contact_popup): edit (the contact itself, in the contacts) or delete it. */
public class ContactPopupListener implements DialogInterface.OnClickListener {
	private final PPContactsActivity activity;

	public ContactPopupListener(PPContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The selected index is read on every click, so it must already be set when the popup
		// appears.
		int index = PPContactsActivity.getSelectedIndex(activity);
		if (which == 0) {
			long contactId = PPContactsActivity.getStorage(activity).getContactsIds().elementAt(index).longValue();
			// ACTION_EDIT on the contact's own URI opens the system contacts editor, not a screen
			// of this program.
			activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_EDIT,
					android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, contactId)));
		} else {
			PPContactsActivity.callProcessItem(activity, index);
		}
	}
}
