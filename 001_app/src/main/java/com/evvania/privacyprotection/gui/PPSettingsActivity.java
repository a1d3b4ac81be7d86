/*
 * Shows the privacy protection settings screen with three items: which data to hide, the auto-hide
 * timeout and a checkable protection switch. onCreate reads PrivacySettings from ServiceLocator
 * into whatHideFlags and autoHideIndex before the items are created, because the item summaries
 * are formatted from those fields by filterSummary. Clicking item 0 or 1 opens dialog 2 or 1,
 * while item 2 writes its checked state to settings and saves at once. Static helpers let code
 * holding an activity reference read and change these fields and set item summaries.
 */
package com.evvania.privacyprotection.gui;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;

import app.core.ActivationHelper;
import app.core.CallSmsBlocker;
import android.app.AlertDialog;
import com.evvania.kmsshared.settings.PrivacySettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.gui.SettingItem;

public class PPSettingsActivity extends KMSCommonSettingsActivity {
	/**
	 * autoHideIndex indexes this table; index 0 shows the "off" summary, and every other index
	 * formats its value, so index 3 shows 10.
	 */
	private static final int[] AUTO_HIDE_TIMES = { -1, 0, 5, 10, 15, 30 };
	/**
	 * Each row holds an item type, a title string, a subtitle string and a fourth value, in item
	 * order 0 to 2, and is passed to createItems.
	 */
	private static final int[][] ITEM_SETUPS = {
			{ 3, R.string.str_pp_settings_item4_title,
					R.string.str_pp_settings_item4_subtitle, 1 },
			{ 3, R.string.str_pp_settings_item1_title,
					R.string.str_pp_settings_item1_subtitle, 1 },
			{ 2, R.string.str_pp_settings_item2_title,
					R.string.str_pp_settings_item2_subtitle, 0 } };

	public static int getAutoHideIndex(PPSettingsActivity activity) {
		return activity.autoHideIndex;
	}

	public static int setAutoHideIndex(PPSettingsActivity activity, int index) {
		activity.autoHideIndex = index;
		return index;
	}

	/**
	 * The item argument is not used; these always set the summary of item 1 (auto-hide) and item 0
	 * (what to hide).
	 */
	public static void updateAutoHideSummary(PPSettingsActivity activity, int item, String summary) {
		activity.setItemSummary(1, summary);
	}

	public static PrivacySettings getSettings(PPSettingsActivity activity) {
		return activity.settings;
	}

	public static void updateWhatHideSummary(PPSettingsActivity activity, int item, String summary) {
		activity.setItemSummary(0, summary);
	}

	public static int[] getAutoHideTimes() {
		return AUTO_HIDE_TIMES;
	}

	public static boolean[] getWhatHideFlags(PPSettingsActivity activity) {
		return activity.whatHideFlags;
	}

	public static int[][] getItemSetups() {
		return ITEM_SETUPS;
	}

	@Override
	public final String filterSummary(int item, String originalSummary) {
		switch (item) {
			case 0:
				// "What To Hide" - update summary
				String arr = null;
				// Joins the names of the checked flags in array order; with flags 0 and 2 set the
				// text becomes the first and third what_hide names separated by ", ".
				for (int i = 0; i < whatHideFlags.length; ++i) {
					if (whatHideFlags[i]) {
						if (arr == null)
							arr = getResources().getStringArray(R.array.what_hide)[i];
						else
							arr = arr + ", " + getResources().getStringArray(R.array.what_hide)[i];
					}
				}
				String arrstr = null;
				// With no flag set the summary shows the "nothing" subtitle instead of an empty
				// list.
				if (arr == null)
					arrstr = getString(R.string.str_pp_settings_item4_subtitle_nothing);
				else
					arrstr = arr;
				return String.format(originalSummary, arrstr);
			case 1:
				// auto-hide timeout - update summary
				if (autoHideIndex != 0)
					return String.format(originalSummary, AUTO_HIDE_TIMES[autoHideIndex]);
				else
					return getString(R.string.str_pp_settings_item1_subtitle_off);
		}
		return originalSummary;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		settings = (PrivacySettings) (ServiceLocator.getInstance()
				.getService(7));
		loadSettings();
		settingItems = new SettingItem[3];
		// Settings must be loaded first, since the summaries and item 2's check come from them.
		createItems(settingItems, ITEM_SETUPS, 3);
		if (settingItems[2].type == 2) {
			// Item 2 is checked exactly when protectionFlag is nonzero.
			settingItems[2].checked = settings.protectionFlag != 0;
		}
		setItems(R.string.str_pp_settings_title, settingItems);
		super.onCreate(savedInstanceState);
		applyRestrictions();
		showErrorDialog(R.array.hint_pp_settings);
	}

	private void applyRestrictions() {
		// Without feature 20 the auto-hide and protection items are disabled; a restricted
		// activation also disables the what-to-hide item.
		if (!ActivationHelper.isFeatureAvailable(20)) {
			setItemEnabled(1, false);
			setItemEnabled(2, false);
		}
		if (ActivationHelper.isRestricted()) {
			setItemEnabled(0, false);
		}
	}

	private SettingItem[] settingItems;

	private PrivacySettings settings;
	/**
	 * Used when the stored timeout matches none of AUTO_HIDE_TIMES, since loadSettings only
	 * changes it on a match.
	 */
	private int autoHideIndex = 1; // "0 min" default
	private boolean[] whatHideFlags = new boolean[5]; // all false

	private void loadSettings() {
		whatHideFlags[0] = settings.hideOption0;
		whatHideFlags[1] = settings.hideOption1;
		whatHideFlags[2] = settings.hideOption2;
		whatHideFlags[3] = settings.hideOption3;
		whatHideFlags[4] = settings.hideOption4;
		for (int i = 0; i < AUTO_HIDE_TIMES.length; i++) {
			// The stored timeout is cast to int before comparing, so any fraction is dropped
			// before the match.
			if ((int) settings.autoHideTimeout == AUTO_HIDE_TIMES[i]) {
				autoHideIndex = i;
				break;
			}
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 2:
				// whatHideFlags is overwritten with the stored values, so checks from a dialog
				// that was not saved do not carry over.
				loadSettings();
				WhatHideListener wl1 = new WhatHideListener(this);
				removeDialog(2);
				new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_whathide_title)
						.setMultiChoiceItems(R.array.what_hide, whatHideFlags, wl1)
						.setNegativeButton(R.string.str_pp_whathide_cancel, wl1)
						.setPositiveButton(R.string.str_pp_whathide_save, wl1).create();
				break;
			default:
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
			case 1:
				AutoHideListener ahl = new AutoHideListener(this);
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_autohide_title)
						.setSingleChoiceItems(R.array.auto_hide_times, autoHideIndex, ahl)
						.setNegativeButton(R.string.str_pp_autohide_cancel, ahl).create();
				break;
			case 2:
				WhatHideListener wl = new WhatHideListener(this);
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_whathide_title)
						.setMultiChoiceItems(R.array.what_hide, whatHideFlags, wl)
						.setNegativeButton(R.string.str_pp_whathide_cancel, wl)
						.setPositiveButton(R.string.str_pp_whathide_save, wl).create();
				break;
			default:
				result = super.onCreateDialog(id);
				break;
		}
		return result;
	}

	@Override
	public final void onItemClicked(int item) {
		switch (item) {
			case 0:
				// "WhatHide"
				showDialog(2);
				break;
			case 1:
				// "AutoHide"
				showDialog(1);
				break;
			case 2:
				// "ProtectContacts"
				settings.protectionFlag = settingItems[2].checked ? 1 : 0;
				settings.save();
			default:
				break;
		}
	}

	@Override
	public final boolean isUnlocked() {
		// Reports locked whenever CallSmsBlocker says the data is hidden.
		return !CallSmsBlocker.isDataHidden(this);
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.privacyprotectionsettings;
	}
}
