package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

/** The menu of a private phone (pp_phone_popup): edit the number (dialog 6), delete it, or delete all (dialog 5). */
public class PhonePopupListener implements DialogInterface.OnClickListener {
	private final PPContactsActivity activity;

	public PhonePopupListener(PPContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int index = PPContactsActivity.getSelectedIndex(activity);
		if (which == 0) {
			activity.showDialog(6);
		} else if (which == 1) {
			PPContactsActivity.callProcessItem(activity, index);
		} else {
			activity.showDialog(5);
		}
	}
}
