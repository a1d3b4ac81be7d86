/*
 * Runs when the user confirms deleting all folders to wipe. It clears the shared
 * DataWipeFoldersStorage and writes it out, then rebuilds the folder row (item 4) and redraws the
 * settings list.
 */
package com.evvania.antitheft.gui;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.evvania.antitheft.DataWipeFoldersStorage;
import com.evvania.gui.FolderSettingItem;

/** Confirms the deletion of all folders to wipe: empties the stored list and the folder row. */
public class DeleteAllFoldersListener implements DialogInterface.OnClickListener {
	private final SmsCleanSettingsActivity activity;

	public DeleteAllFoldersListener(SmsCleanSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DataWipeFoldersStorage storage = DataWipeFoldersStorage.getInstance();
		storage.removeAllFolders();
		// Writes the emptied list out before the screen is refreshed, so the stored copy matches
		// what the row shows.
		storage.toFile();
		((FolderSettingItem) SmsCleanSettingsActivity.getSettingItems(activity)[4]).setFolders(SmsCleanSettingsActivity.getFolderItems(activity));
		((BaseAdapter) activity.getListAdapter()).notifyDataSetChanged();
	}
}
