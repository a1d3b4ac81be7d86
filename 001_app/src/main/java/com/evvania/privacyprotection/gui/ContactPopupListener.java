package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

/** The menu of a private contact (pp_contact_popup): delete it, or delete all (after the question, dialog 5). */
public class ContactPopupListener implements DialogInterface.OnClickListener {
	private final PPContactsActivity activity;

	public ContactPopupListener(PPContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int index = PPContactsActivity.getSelectedIndex(activity);
		if (which == 0) {
			PPContactsActivity.callProcessItem(activity, index);
		} else {
			activity.showDialog(5);
		}
	}
}
