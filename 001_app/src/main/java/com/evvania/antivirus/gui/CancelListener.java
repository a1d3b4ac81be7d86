package com.evvania.antivirus.gui;

import android.content.DialogInterface;

/** The protection mode dialog's cancel button: closes the dialog, the mode stays. */
final class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(AvAdditionalActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
