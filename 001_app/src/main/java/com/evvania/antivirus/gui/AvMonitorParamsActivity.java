/*
 * Shows two monitor settings, the kind of objects to check and the action to take, each chosen in
 * its own single-choice dialog. onCreate loads AvSettings under its class lock and derives the two
 * row indexes from scanMode and cleanMode. It then loads the name arrays that filterSummary
 * formats into the summaries. The dialog listeners read and set these indexes and summaries
 * through the static accessors. Item 0 opens dialog 1 and item 1 opens dialog 2.
 */
package com.evvania.antivirus.gui;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.kmsshared.KMSApplication;

import android.app.AlertDialog;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.gui.SettingItem;

public class AvMonitorParamsActivity extends KMSCommonSettingsActivity {
	/**
	 * Each row of four ints is turned into one item by createItems; row 0 is the object type item
	 * and row 1 the action item.
	 */
	private static final int[][] typeTable = new int[][] {
			{ 3,
					R.string.str_av_permanent_protection_pobjects_title,
					R.string.str_av_permanent_protection_pobjects_subtitle,
					1, },
			{ 3,
					R.string.str_av_permanent_protection_virus_title,
					R.string.str_av_permanent_protection_virus_subtitle,
					1, } };
	private int actionIndex;
	private int checkedTypeIndex;
	private String[] checkedTypeNames;
	private String[] actionNames;
	private KMSApplication app;
	private SettingItem[] items5;

	// Accessors used by the dialog listeners.
	public static int setCheckedTypeIndex(AvMonitorParamsActivity activity, int checkedTypeIndex) {
		activity.checkedTypeIndex = checkedTypeIndex;
		return checkedTypeIndex;
	}

	public static void updateCheckedTypeSummary(AvMonitorParamsActivity activity, int position, String summary) {
		// The position argument is ignored; item 0 is always updated, and updateActionSummary
		// always updates item 1.
		activity.setItemSummary(0, summary);
	}

	public static String[] getCheckedTypeNames(AvMonitorParamsActivity activity) {
		return activity.checkedTypeNames;
	}

	public static int getCheckedTypeIndex(AvMonitorParamsActivity activity) {
		return activity.checkedTypeIndex;
	}

	public static int setActionIndex(AvMonitorParamsActivity activity, int actionIndex) {
		activity.actionIndex = actionIndex;
		return actionIndex;
	}

	public static void updateActionSummary(AvMonitorParamsActivity activity, int position, String summary) {
		activity.setItemSummary(1, summary);
	}

	public static String[] getActionNames(AvMonitorParamsActivity activity) {
		return activity.actionNames;
	}

	public static int[][] getTypeTable() {
		return typeTable;
	}

	public static int getActionIndex(AvMonitorParamsActivity activity) {
		return activity.actionIndex;
	}

	@Override
	public final String filterSummary(int position, String summary) {
		switch (position) {
		case 0:
			// Both summaries are format templates filled with the name at the current index, so
			// the indexes must be in range for the name arrays.
			summary = String.format(summary, checkedTypeNames[checkedTypeIndex]);
			break;
		case 1:
			summary = String.format(summary, actionNames[actionIndex]);
			break;
		}

		return summary;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final AvSettings moSettings = (AvSettings) ServiceLocator
				.getInstance().get(5);
		boolean needCheckVirus;

		// Loading and reading the fields happen in one block under the AvSettings class lock, so
		// another holder of that lock cannot reload between them.
		synchronized (AvSettings.class) {
			moSettings.load();

			// Only bit 0x80 of scanMode decides the object type row: 0x81 gives row 1, 0x01 gives
			// row 0.
			needCheckVirus = (moSettings.scanMode & 0x80) == 128;
			checkedTypeIndex = needCheckVirus ? 1 : 0;

			// cleanMode is one-based and the dialog rows are zero-based: cleanMode 2 preselects
			// row 1, and cleanMode 0 would give -1.
			actionIndex = moSettings.cleanMode - 1;
		}

		app = (KMSApplication) getApplication();

		// filterSummary indexes these arrays, so they are loaded before setItems and
		// super.onCreate.
		checkedTypeNames = getResources().getStringArray(
				R.array.monitor_checked_object_types);
		actionNames = getResources().getStringArray(R.array.monitor_action_types);

		items5 = new SettingItem[2];

		createItems(items5, typeTable, 2);
		setItems(
				R.string.str_av_permanent_protection_title, items5);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// One listener serves both the choice and the cancel button.
			CheckedTypeListener checkedTypeListener = new CheckedTypeListener(
					this);

			return new AlertDialog.Builder(this)
					.setTitle(R.string.str_av_monitor_checked_object_type_title)
					.setSingleChoiceItems(R.array.monitor_checked_object_types, checkedTypeIndex,
							checkedTypeListener)
					.setNegativeButton(R.string.str_av_monitor_checked_object_type_cancel,
							checkedTypeListener).create();

		case 2:
			ActionTypeListener listener = new ActionTypeListener(this);

			return new AlertDialog.Builder(this)
					.setTitle(R.string.str_av_monitor_action_type_title)
					.setSingleChoiceItems(R.array.monitor_action_types, actionIndex, listener)
					.setNegativeButton(R.string.str_av_monitor_action_type_cancel, listener)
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
			showDialog(2);
			break;
		}
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.avmonitoroptions;
	}
}
