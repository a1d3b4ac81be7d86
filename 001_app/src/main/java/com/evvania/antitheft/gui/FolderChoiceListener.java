package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.evvania.antitheft.DataWipeFoldersStorage;
import com.evvania.gui.FolderEntry;
import com.evvania.gui.FolderSettingItem;

/**
 * The folder menu of SmsCleanSettingsActivity (sms_clean_folder_dialog_items): add a folder to
 * wipe, delete the tapped one, or delete all of them (after the question, dialog 0).
 */
public class FolderChoiceListener implements DialogInterface.OnClickListener {
	private final SmsCleanSettingsActivity activity;
	private final View view;

	public FolderChoiceListener(SmsCleanSettingsActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.startActivity(new Intent(activity, SmsCleanSelectFolderActivity.class));
			break;
		case 1:
			DataWipeFoldersStorage storage = DataWipeFoldersStorage.getInstance();
			storage.removeFolder(((FolderEntry) view.getTag()).folder);
			storage.toFile();
			((FolderSettingItem) SmsCleanSettingsActivity.getSettingItems(activity)[4]).setFolders(SmsCleanSettingsActivity.getFolderItems(activity));
			((BaseAdapter) activity.getListAdapter()).notifyDataSetChanged();
			break;
		case 2:
			activity.showDialog(0);
			break;
		default:
			dialog.dismiss();
			break;
		}
	}
}
