/*
 * Runs the SMS-blocking settings screen: an enable toggle (row 0, settings key 0) and the block
 * SMS text (row 1), both stored in the shared AntiTheftSettings. Turning the toggle on goes
 * through shouldShowItem. When neither device admin nor a home lock is available,
 * showResolverDialog guides the user, and markPending arms a retry on the next window focus
 * change. A retry made while focus is being lost sets restartPending. onStop then relaunches this
 * screen, and onResume broadcasts a close of system dialogs unless device admin is active.
 */
package com.evvania.antitheft.gui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;

import com.evvania.gui.SettingItem;
import android.app.AlertDialog;
import app.core.DeviceAdminHelper;
import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import app.core.ActivationHelper;

public class SmsBlockSettingsActivity extends KMSCommonSettingsActivity {

	/**
	 * Set only by a focus-loss retry in onWindowFocusChanged. It is cleared in onResume, either
	 * because device admin is active or after the broadcast.
	 */
	private boolean restartPending;
	/**
	 * Set by markPending. The next onWindowFocusChanged consumes it and retries the home lock
	 * once.
	 */
	private boolean pendingCheck;
	private SettingItem[] settingItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);

		// Row 0 toggles blocking from settings key 0. Row 1 shows and edits the block SMS text.
		settingItems = new SettingItem[] { new SettingItem(this, 2, getString(R.string.str_sms_block_enable_title), getString(R.string.str_sms_block_enable_subtitle), ((Boolean) settings.get(0)).booleanValue()), new SettingItem(this, 3, getString(R.string.str_sms_block_text_title), (String) settings.get(2 /*BLOCK_SMS_TEXT*/), false, true), };
		setItems(R.string.str_sms_block_settings_title, settingItems);

		super.onCreate(savedInstanceState);
		applyFeatureLocks();
		showErrorDialog(R.array.hint_at_sms_block);

	}

	private void applyFeatureLocks() {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		// Without feature 23 the toggle is greyed out only while blocking is off, so an enabled
		// toggle can still be turned off. Feature 24 gates the text row.
		if (!ActivationHelper.isFeatureAvailable(23) && !((Boolean) settings.get(0)).booleanValue()) {
			setItemEnabled(0, false);
		}
		if (!ActivationHelper.isFeatureAvailable(24)) {
			setItemEnabled(1, false);
		}
	}

	@Override
	protected final boolean shouldShowItem(int itemPosition) {
		// Turning blocking on is gated. It passes when device admin is supported and active, on a
		// special device, or when AntiTheftUtils.applyHomeLock succeeds. Otherwise the resolver dialog is
		// shown and false is returned.
		if (itemPosition == 0) {
			if (!settingItems[itemPosition].checked) { // unchecked item
				if (!AntiTheftUtils.isDeviceAdminSupported() || !DeviceAdminHelper.isDeviceAdminActive(this)) {
					if (AntiTheftUtils.isSpecialDevice()) {
						return true;
					} else if (AntiTheftUtils.applyHomeLock(this, true)) {
						return true;
					} else {
						showResolverDialog();
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (pendingCheck) {
			pendingCheck = false;
			// On a successful home lock the toggle and its setting are forced on.
			if (AntiTheftUtils.applyHomeLock(this, true)) {
				setItemChecked(0, true);
				AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
				settings.set(0, Boolean.valueOf(true));
				settings.save();
			}
			// restartPending is set only when focus is being lost, so a retry that happens on
			// regaining focus relaunches nothing.
			if (!hasFocus) {
				restartPending = true;
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onStop() {
		if (restartPending) {
			Intent i = new Intent(this, getClass());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		super.onStop();
	}

	/**
	 * Enables the resolver and looks up the default activity. If the result is Android's chooser,
	 * the user is asked to pick a default. Otherwise the resolver is disabled again, the current
	 * default's name fills the message, and its package goes to the send listener.
	 */
	private void showResolverDialog() {
		AntiTheftUtils.setResolverEnabled(this, true);
		ResolveInfo info = AntiTheftUtils.resolveDefaultActivity(this);
		if (info.activityInfo.name.contains("ResolverActivity")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.str_sms_block_info2);
			builder.setPositiveButton(R.string.str_sms_block_info2_ok, new SmsBlockResolverOkListener(this));
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			AntiTheftUtils.setResolverEnabled(this, false);
			String message = String.format(getString(R.string.str_sms_block_info1), info.activityInfo.name);
			final String pkgName = info.activityInfo.packageName;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.str_sms_block_info1_ok, new SmsBlockSendListener(this, pkgName));
			builder.setNegativeButton(R.string.str_sms_block_info1_cancel, new SmsBlockCancelListener(this));
			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	protected final void onItemClicked(int itemNumber) {
		switch (itemNumber) {
		case 0:
			AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
			// The toggle's current checked state is saved as is.
			settings.set(0, isItemChecked(itemNumber));
			settings.save();
			break;

		case 1: // sms text
			Intent blockTextIntent = new Intent(this, BlockTextActivity.class);
			startActivity(blockTextIntent);
			break;
		}
		// Feature locks are re-applied after every click.
		applyFeatureLocks();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AntiTheftUtils.isDeviceAdminSupported()) {
			if (DeviceAdminHelper.isDeviceAdminActive(this)) {
				restartPending = false;
			}
		}
		// After the broadcast, both flags and the resolver are reset, so this branch runs once per
		// restart.
		if (restartPending) {
			Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			intent.putExtra("reason", "die");
			sendBroadcast(intent);
			pendingCheck = false;
			restartPending = false;
			AntiTheftUtils.setResolverEnabled(this, false);
		}

		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		// The toggle is re-synced from settings on every resume, so a value saved by the focus
		// retry shows here.
		setItemChecked(0, ((Boolean) settings.get(0)).booleanValue());
		setItemSummary(1, (String) settings.get(2 /*BLOCK_SMS_TEXT*/));
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.smsblocksettings;
	}

	/**
	 * Sets pendingCheck on the given activity and returns true.
	 */
	public static boolean markPending(SmsBlockSettingsActivity activity, boolean b) {
		return activity.pendingCheck = true;
	}

}
