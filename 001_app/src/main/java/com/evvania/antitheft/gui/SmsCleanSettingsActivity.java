/*
 * Settings screen with toggles for wipe, reset and personal data, plus a FolderSettingItem listing
 * the folders held in DataWipeFoldersStorage. The folder list is rebuilt from storage on every
 * resume, so folders added through SmsCleanSelectFolderActivity show up on return. Wipe stays on
 * only when personal data is checked or at least one folder is listed: Back shows dialog 2 in that
 * case, and onPause switches wipe off unless onSettingsChanged has just turned that check off. A
 * click or long click on the folder item opens a choice dialog handled by FolderChoiceListener.
 */
package com.evvania.antitheft.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evvania.R;
import com.evvania.antitheft.DataWipeFoldersStorage;
import com.evvania.gui.KMSCommonSettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.evvania.gui.FolderEntry;
import com.evvania.gui.FolderSettingItem;
import com.evvania.gui.SettingItem;
import android.app.AlertDialog;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import app.core.ActivationHelper;

public class SmsCleanSettingsActivity extends KMSCommonSettingsActivity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Cleared by onSettingsChanged so the next pause skips validation; onPause sets it back to
	 * true.
	 */
	private boolean resumeCheck = true;
	private SettingItem[] settingItems;
	/**
	 * Shared settings, fetched once in onCreate and used by every handler.
	 */
	private AntiTheftSettings prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.prefs = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		// Row order is 0 wipe, 1 reset, 2 caption, 3 personal data, 4 folder list; the casts to
		// FolderSettingItem depend on index 4.
		this.settingItems = new SettingItem[] { new SettingItem(this, 2, getString(R.string.str_sms_clean_enable_title), getString(R.string.str_sms_clean_enable_subtitle), ((Boolean) this.prefs.get(3 /*SMS_CLEAN_ENABLED*/)).booleanValue()), new SettingItem(this, 2, getString(R.string.str_sms_reset_enable_title), getString(R.string.str_sms_reset_enable_subtitle), ((Boolean) this.prefs.get(16 /*SMS_RESET_ENABLED*/)).booleanValue()), new SettingItem(this, 1, getString(R.string.str_sms_clean_delete_data_caption), null, false), new SettingItem(this, 2, getString(R.string.str_sms_clean_personal_data_title), getString(R.string.str_sms_clean_personal_data_subtitle), ((Boolean) this.prefs.get(4 /*SMS_CLEAN_PERSONAL_DATA*/)).booleanValue()), new FolderSettingItem(this, getString(R.string.str_sms_clean_selected_folders_title), getString(R.string.str_sms_clean_selected_folders_subtitle), SmsCleanSelectFolderActivity.class, buildFolderItems()) };
		((FolderSettingItem) this.settingItems[4 /*DATA_WIPE_SELECTED_FOLDERS_ITEM*/]).setOnClickListener((View.OnClickListener) this);
		((FolderSettingItem) this.settingItems[4 /*DATA_WIPE_SELECTED_FOLDERS_ITEM*/]).setOnLongClickListener((View.OnLongClickListener) this);
		setItems(R.string.str_sms_clean_settings_title, this.settingItems);
		// Enable-driven states are set before super.onCreate and the feature locks after it, so
		// the locks override them.
		syncFolderStates();
		super.onCreate(savedInstanceState);
		updateItemStates();
		showErrorDialog(R.array.hint_at_sms_wipe);
	}

	private void updateItemStates() {
		// Feature 27 locks the wipe toggle only while it is off; feature 33 locks reset; feature
		// 28 locks the personal-data and folder rows.
		if (!ActivationHelper.isFeatureAvailable(27) && !((Boolean) this.prefs.get(3 /*SMS_CLEAN_ENABLED*/)).booleanValue()) {
			setItemEnabled(0, false);
		}
		if (!ActivationHelper.isFeatureAvailable(33)) {
			setItemEnabled(1, false);
		}
		if (!ActivationHelper.isFeatureAvailable(28)) {
			setItemEnabled(3, false);
			setItemEnabled(4, false);
		}
	}

	private void syncFolderStates() {
		// Rows 3 and 4 follow the wipe toggle; the reset toggle does not depend on it.
		boolean enabled = this.settingItems[0].checked;
		setItemEnabled(3, enabled);
		setItemEnabled(4, enabled);
	}

	@Override
	protected final void onSettingsChanged() {
		this.resumeCheck = false;
	}

	/**
	 * Wraps each stored folder in a FolderEntry whose display name and parent are split from its
	 * path; the order is whatever order the set iterates in.
	 */
	private List buildFolderItems() {
		List<FolderEntry> result = new ArrayList<FolderEntry>();
		DataWipeFoldersStorage storage = DataWipeFoldersStorage.getInstance();
		for (DataWipeFoldersStorage.DataWipeFolder folder : (HashSet<DataWipeFoldersStorage.DataWipeFolder>) storage.getFolders()) {
			FolderEntry item = new FolderEntry();
			item.folder = folder;
			item.name = fileName(folder.mPath);
			item.parent = parentPath(folder.mPath);
			result.add(item);
		}
		return result;
	}

	/**
	 * Looks for the last '/' before the final character, so a trailing slash is ignored:
	 * "/sdcard/dcim/" gives "/sdcard/", "/sdcard" gives "/", while "/", null or a path with no
	 * earlier slash gives "".
	 */
	private static String parentPath(String path) {
		String result;
		if ("/".equals(path)) {
			result = "";
		} else if (path == null || (path.lastIndexOf('/', path.length() - 2) < 0)) {
			result = "";
		} else {
			result = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
		}
		return result;
	}

	/**
	 * Same split: "/sdcard/dcim/" gives "dcim" after the trailing slash is dropped, "/sdcard"
	 * gives "sdcard", "/" stays "/", and null or a path with no earlier slash gives "".
	 */
	private static String fileName(String path) {
		String result;
		if ("/".equals(path)) {
			result = path;
		} else if (path == null || (path.lastIndexOf('/', path.length() - 2) < 0)) {
			result = "";
		} else {
			result = path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
			if (result.endsWith("/")) result = result.substring(0, result.length() - 1);
		}

		return result;
	}

	@Override
	protected final void onItemClicked(int itemNumber) {
		switch (itemNumber) {
		case 0:
			this.prefs.set(3 /*SMS_CLEAN_ENABLED*/, isItemChecked(itemNumber));
			this.prefs.save();
			syncFolderStates();
			break;
		case 1: // sms reset
			this.prefs.set(16 /*SMS_RESET_ENABLED*/, isItemChecked(itemNumber));
			this.prefs.save();
			break;
		case 3:
			this.prefs.set(4 /*SMS_CLEAN_PERSONAL_DATA*/, isItemChecked(itemNumber));
			this.prefs.save();
			break;
		}
		updateItemStates();
	}

	/**
	 * Returns true when wipe is on but row 3 is unchecked and the folder count is 0. With askUser
	 * it only shows dialog 2; otherwise it stores wipe as off, unchecks row 0 and disables rows 3
	 * and 4. Returns false when wipe is off or the setup is valid.
	 */
	private boolean validateAndDisable(boolean askUser) {
		boolean valid = true;
		if (this.settingItems[0].checked) {
			int foldersCount = ((FolderSettingItem) this.settingItems[4 /*DATA_WIPE_SELECTED_FOLDERS_ITEM*/]).getFolderCount();
			boolean itemChecked = this.settingItems[3].checked;
			valid = itemChecked || !(foldersCount == 0);
			if (!valid) {
				if (askUser) {
					showDialog(2);
					return true;
				}
				this.prefs.set(3 /*SMS_CLEAN_ENABLED*/, Boolean.valueOf(false));
				this.prefs.save();
				setItemChecked(0, false);
				syncFolderStates();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is Back; any other key, or a valid setup, goes to the default handling.
		if (keyCode != 4 /*KEYCODE_BACK*/ || !validateAndDisable(true)) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving with an incomplete setup switches wipe off unless a settings change has just
		// turned the check off.
		if (this.resumeCheck) {
			validateAndDisable(false);
		}
		this.resumeCheck = true;
	}

	@Override
	public void onResume() {
		// After the base resume, the folder list is rebuilt from storage so folders added in the
		// picker appear.
		super.onResume();
		((FolderSettingItem) this.settingItems[4 /*DATA_WIPE_SELECTED_FOLDERS_ITEM*/]).setFolders(buildFolderItems());
	}

	@Override
	public void onClick(View view) {
		// A single FolderChoiceListener, given the clicked view, handles both the chosen list item
		// and the cancel button.
		FolderChoiceListener listener = new FolderChoiceListener(this, view);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.str_sms_clean_folder_dialog_title);
		builder.setItems(R.array.sms_clean_folder_dialog_items, listener);
		builder.setNegativeButton(R.string.str_sms_clean_folder_dialog_cancel, listener);
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		switch (id) {

		case 0:
			DeleteAllFoldersListener listener = new DeleteAllFoldersListener(this);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.str_sms_clean_confirm_delete_all_folders_title);
			builder.setMessage(R.string.str_sms_clean_confirm_delete_all_folders);
			builder.setNegativeButton(R.string.str_sms_clean_folder_dialog_cancel, null);
			builder.setPositiveButton(R.string.sms_clean_confirm_delete_all_folders_button, listener);
			return builder.create();

		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.str_sms_empty_wipe_folder_title);
			builder.setMessage(R.string.str_sms_empty_wipe_folder_info);
			builder.setNegativeButton(R.string.str_sms_empty_wipe_folder_no, new SmsWipeFolderNoListener(this));
			builder.setPositiveButton(R.string.str_sms_empty_wipe_folder_yes, null);
			Dialog dialog = builder.create();
			dialog.setOnCancelListener(new SmsWipeFolderCancelListener(this));
			return dialog;

		case 2:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.str_sms_empty_wipe_title);
			builder.setMessage(R.string.str_sms_empty_wipe_info);
			builder.setNegativeButton(R.string.str_sms_empty_wipe_no, new SmsWipeNoListener(this));
			builder.setPositiveButton(R.string.str_sms_empty_wipe_yes, null);
			dialog = builder.create();
			dialog.setOnCancelListener(new SmsWipeCancelListener(this));
			return dialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.smscleansettings;
	}

	/**
	 * Static accessors that give other classes the folder builder and the row array.
	 */
	public static List getFolderItems(SmsCleanSettingsActivity activity) {
		return activity.buildFolderItems();
	}

	public static SettingItem[] getSettingItems(SmsCleanSettingsActivity activity) {
		return activity.settingItems;
	}

	@Override
	public boolean onLongClick(View v) {
		onClick(v);
		return true;
	}
}
