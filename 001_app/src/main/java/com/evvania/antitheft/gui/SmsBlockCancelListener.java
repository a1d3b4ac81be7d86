package com.evvania.antitheft.gui;

import android.content.DialogInterface;

/** The user keeps the other home screen: the switch stays off and the question closes. */
public class SmsBlockCancelListener implements DialogInterface.OnClickListener {
	public SmsBlockCancelListener(SmsBlockSettingsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
