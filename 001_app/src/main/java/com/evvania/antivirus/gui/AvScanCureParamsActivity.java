/*
 * Shows two scan settings: a check box stored in ScanSettings key 1 and the action to take on a
 * found virus, chosen in a single-choice dialog. onCreate reads both values, turning the one-based
 * stored action into a zero-based dialog row. VirusActionListener handles both the choice and
 * cancel, and reaches the index, summary and settings through the static accessors.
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

public class AvScanCureParamsActivity extends KMSCommonSettingsActivity {
	/**
	 * Each row of four ints is turned into one item by createItems; row 0 is the check box and row
	 * 1 the action item.
	 */
	private static final int[][] typeTable = new int[][] {
			{
					2,
					R.string.str_av_scan_cure_params_cure_title,
					R.string.str_av_scan_cure_params_cure_subtitle,
					0 },
			{
					3,
					R.string.str_av_scan_cure_params_cure_notpossible_title,
					R.string.str_av_scan_cure_params_cure_notpossible_subtitle,
					1 } };
	private SettingItem[] items6;
	private ScanSettings settings;
	private int selectedIndex = 0;

	// Accessors used by the dialog listener.
	public static int getSelectedIndex(AvScanCureParamsActivity activity) {
		return activity.selectedIndex;
	}

	public static int setSelectedIndex(AvScanCureParamsActivity activity, int selectedIndex) {
		activity.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static void updateVirusActionSummary(AvScanCureParamsActivity activity, int position, String summary) {
		// The position argument is ignored; item 1 is always updated.
		activity.setItemSummary(1, summary);
	}

	public static ScanSettings getSettings(AvScanCureParamsActivity activity) {
		return activity.settings;
	}

	public static int[][] getTypeTable() {
		return typeTable;
	}

	@Override
	public final String filterSummary(int position, String summary) {
		if (position == 1) {
			final Resources resources = getResources();
			final String[] items = resources.getStringArray(R.array.virus_action_types);
			// The summary is a format template filled with the name at selectedIndex in
			// virus_action_types.
			summary = String.format(summary, items[selectedIndex]);
		}
		return summary;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		settings = (ScanSettings)ServiceLocator.getInstance().get(0);
		// Key 2 is stored one-based, so a stored 3 preselects dialog row 2.
		selectedIndex = ((Integer)settings
					.get(2)).intValue() - 1;
		items6 = new SettingItem[2];

		createItems(items6, typeTable, 2);
		setItems(
					R.string.str_av_scan_cure_params_title, items6);
	
		// The check box mirrors key 1 and is set after setItems has installed the items.
		setItemChecked(0, ((Boolean)settings
				.get(1)).booleanValue());
	
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			VirusActionListener listener = new VirusActionListener(this);
			
			return new AlertDialog.Builder(this)
				.setTitle(R.string.str_av_virus_found_action_dialog_title)
				.setSingleChoiceItems(R.array.virus_action_types, selectedIndex, listener)
				.setNegativeButton(R.string.str_av_virus_found_action_dialog_cancel, listener).create();

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected final void onItemClicked(int position) {
		switch (position) {
		case 0:
			// Each click saves the item's current checked field to key 1 at once.
			boolean autoCure = items6[0].checked;
			
			settings.set(1, Boolean.valueOf(autoCure));
			settings.save();
			break;
		case 1:
			showDialog(1);
			break;
		}
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.avvirusaction;
	}
}
