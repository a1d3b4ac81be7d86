/*
 * Shows two settings: the kind of objects to scan, chosen in a single-choice dialog, and a check
 * box stored in ScanSettings key 3. onCreate reads both values before building the items.
 * ObjectTypesListener handles both the choice and cancel, and reaches the selected index, summary
 * and settings through the static accessors.
 */
package com.evvania.antivirus.gui;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;

import android.app.AlertDialog;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.gui.SettingItem;

public class AvCheckObjectsActivity extends KMSCommonSettingsActivity {
	/**
	 * Each row of four ints is turned into one item by createItems, so row order sets item
	 * positions 0 and 1.
	 */
	private static final int[][] typeTable = new int[][] { { 3,
			R.string.str_av_scan_object_types_objects_title,
			R.string.str_av_scan_object_types_objects_subtitle,
			1 }, 
				{ 2,
			R.string.str_av_scan_object_types_objects_archives_title,
			R.string.str_av_scan_object_types_objects_archives_subtitle,
			0 } };
	private int selectedIndex = 0;
	private ScanSettings settings;
	private SettingItem[] items4;

	// Accessors used by the dialog listener.
	public static int getSelectedIndex(AvCheckObjectsActivity activity) {
		return activity.selectedIndex;
	}

	public static int setSelectedIndex(AvCheckObjectsActivity activity, int selectedIndex) {
		activity.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static void updateObjectTypesSummary(AvCheckObjectsActivity activity, int position, String summary) {
		// The position argument is ignored; item 0 is always updated.
		activity.setItemSummary(0, summary);
	}

	public static ScanSettings getSettings(AvCheckObjectsActivity activity) {
		return activity.settings;
	}

	public static int[][] getTypeTable() {
		return typeTable;
	}

	@Override
	public final String filterSummary(int index, String summary) {
		if (index == 0) {
			final Resources resources = getResources();
			final String[] items = resources.getStringArray(R.array.scan_checked_object_types);
			// The summary is a format template; with selectedIndex 1 the second name in
			// scan_checked_object_types is inserted.
			summary = String.format(summary, items[selectedIndex]);
		}
		
		return summary;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		settings = (ScanSettings)ServiceLocator.getInstance().get(0);
		// Key 0 holds the dialog row index directly, with no offset.
		selectedIndex = ((Integer)(settings
					.get(0))).intValue();
		items4 = new SettingItem[2];

		createItems(items4, typeTable, 2);
		setItems(
					R.string.str_av_scan_object_types_title, items4);

		setItemChecked(1, ((Boolean)(settings
					.get(3))).booleanValue());

		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			ObjectTypesListener listener = new ObjectTypesListener(this);
			
			return new AlertDialog.Builder(this)
				.setTitle(R.string.str_av_scanned_objects_types_dialog_title)
				.setSingleChoiceItems(R.array.scan_checked_object_types, selectedIndex, listener)
				.setNegativeButton(R.string.str_av_scanned_objects_types_dialog_cancel, listener)
				.create();

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public final void onItemClicked(int position) {
		switch (position) {
		case 0:
			showDialog(1);
			break;
		case 1:
			// Each click saves the item's current checked field to key 3 at once, so there is no
			// separate save step.
			boolean checkAllArchives = items4[1].checked;
			
			settings.set(3, Boolean.valueOf(checkAllArchives));
			settings.save();
			break;
		}
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.avscanmode; 
	}
}
