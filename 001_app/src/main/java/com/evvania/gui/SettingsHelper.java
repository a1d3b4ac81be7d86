package com.evvania.gui;

import android.content.Intent;

/** What a tap on a row of a KMSCommonSettingsActivity does. */
public class SettingsHelper {
	private final KMSCommonSettingsActivity activity;

	public SettingsHelper(KMSCommonSettingsActivity activity) {
		this.activity = activity;
	}

	public void onRowClicked(int index) {
		SettingItem item = KMSCommonSettingsActivity.getItems(activity)[index];
		if (!item.enabled || item.type == 1) {
			return;
		}
		if (item instanceof FolderSettingItem) {
			activity.startActivity(new Intent(activity, ((FolderSettingItem) item).addActivity));
			return;
		}
		if (item.type == 2 || item.type == 6) {
			// A check box turns only when the screen lets the row change.
			if (!activity.shouldShowItem(index)) {
				return;
			}
			activity.setItemChecked(index, !item.checked);
			activity.onSettingsChanged();
		}
		activity.onItemClicked(index);
	}
}
