package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * The folder menu of SmsCleanSettingsActivity (sms_clean_folder_dialog_items): add a folder to
 * wipe, or delete all of them (after the question, dialog 0).
 */
public class FolderChoiceListener implements DialogInterface.OnClickListener {
	private final SmsCleanSettingsActivity activity;

	public FolderChoiceListener(SmsCleanSettingsActivity activity, View view) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.startActivity(new Intent(activity, SmsCleanSelectFolderActivity.class));
			break;
		case 1:
			activity.showDialog(0);
			break;
		default:
			dialog.dismiss();
			break;
		}
	}
}
