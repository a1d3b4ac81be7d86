package com.evvania.gui;

import android.view.View;

/** The action button of a KMSCommonContactsActivity (e.g. "add"): handled by the screen. */
public class ContactsButtonListener implements View.OnClickListener {
	private final KMSCommonContactsActivity activity;

	public ContactsButtonListener(KMSCommonContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyLayoutTheme();
	}
}
