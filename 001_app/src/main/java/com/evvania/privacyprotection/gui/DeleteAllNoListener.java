package com.evvania.privacyprotection.gui;

import android.content.DialogInterface;

/** Keeps the private list as it is. */
public class DeleteAllNoListener implements DialogInterface.OnClickListener {
	public DeleteAllNoListener(PPContactsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
