/*
 * Runs the SIM-watch settings screen. It has a master toggle, phone and email destinations, and a
 * blocking toggle with its SMS text. Each row reads from and writes straight back to the shared
 * AntiTheftSettings. Row positions 0 to 6 come from the array built in onCreate and are used as
 * plain numbers by updateItemStates, applyFeatureLocks, onItemClicked and the summary refreshes,
 * so moving a row means changing every index. Turning blocking on goes through shouldShowItem.
 * When that cannot get device admin or a home lock, it shows a resolver dialog, and markPending
 * arms a retry on the next window focus change, which then has onStop relaunch the screen and
 * onResume close system dialogs.
 */
package com.evvania.antitheft.gui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.kmsshared.KMSApplication;

import com.evvania.gui.SettingItem;
import android.app.AlertDialog;
import app.core.DeviceAdminHelper;
import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import app.core.ActivationHelper;

public class SimWatchSettingsActivity extends KMSCommonSettingsActivity {

	/**
	 * Cleared just before the phone or email editor opens, so the pause that launch causes skips
	 * the empty-destination check. onPause sets it back to true every time.
	 */
	private boolean checkOnPause = true;
	/**
	 * Set by the home-lock retry in onWindowFocusChanged. onStop then relaunches this screen, and
	 * onResume clears it, broadcasting a close of system dialogs unless device admin is active.
	 */
	private boolean restartPending;
	/**
	 * Rows in display order. An index into this array is the item number used by every setItem
	 * call and by onItemClicked.
	 */
	private SettingItem[] settingItems;
	/**
	 * Set by markPending and consumed by the next onWindowFocusChanged, which retries the home
	 * lock once.
	 */
	private boolean pendingCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		boolean enableChecked = ((Boolean) settings.get(5 /*SIM_WATCH_ENABLED*/)).booleanValue();
		// Positions: 0 master toggle, 1 caption, 2 phone number, 3 email, 4 caption, 5 blocking
		// toggle, 6 block SMS text.
		settingItems = new SettingItem[] {
				new SettingItem(this, 2, getString(R.string.str_sim_watch_enable_title), getString(R.string.str_sim_watch_enable_subtitle), enableChecked),
				new SettingItem(this, 1, getString(R.string.str_sim_watch_ways_to_send_caption), null, false),
				new SettingItem(this, 3, getString(R.string.str_sim_watch_phone_number_title), (String) settings.get(6 /*SIM_WATCH_PHONE_NUMBER*/), false, true),
				new SettingItem(this, 3, getString(R.string.str_sim_watch_email_title), (String) settings.get(7 /*SIM_WATCH_EMAIL*/), false, true),

				new SettingItem(this, 1, getString(R.string.str_sim_watch_block_caption), null, false),
				new SettingItem(this, 2, getString(R.string.str_sim_watch_block_enable_title), getString(R.string.str_sim_watch_block_enable_subtitle), ((Boolean) settings.get(8 /*SIM_WATCH_BLOCKING_ENABLED*/)).booleanValue()),
				new SettingItem(this, 3, getString(R.string.str_sms_block_text_title), (String) settings.get(2 /*BLOCK_SMS_TEXT*/), false, true),
		};

		// Items and their dependent states are set before super.onCreate. applyFeatureLocks runs
		// after it, so its disabling overrides whatever updateItemStates enabled.
		setItems(R.string.str_sim_watch_settings_title, settingItems);
		updateItemStates();
		super.onCreate(savedInstanceState);
		applyFeatureLocks();
		showErrorDialog(R.array.hint_at_sim_watch);
	}

	private void updateItemStates() {
		// Rows 2, 3, 5 and 6 follow the master toggle. The captions at 1 and 4 and the toggle
		// itself are left alone.
		boolean enabled = settingItems[0].checked;
		setItemEnabled(2, enabled);
		setItemEnabled(3, enabled);

		setItemEnabled(5, enabled);
		setItemEnabled(6, enabled);
	}

	private void applyFeatureLocks() {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);

		// The master toggle is greyed out without feature 21 only while SIM watch is off, so a
		// user who already has it on can still switch it off.
		if (!ActivationHelper.isFeatureAvailable(21) && !((Boolean) settings.get(5 /*SIM_WATCH_ENABLED*/)).booleanValue()) {
			setItemEnabled(0, false);
		}

		// Without feature 22 these rows stay disabled even with the master toggle on, because this
		// runs after every updateItemStates call.
		if (!ActivationHelper.isFeatureAvailable(22)) {
			setItemEnabled(2, false);
			setItemEnabled(3, false);

			setItemEnabled(5, false);
			setItemEnabled(6, false);
		}
	}

	/**
	 * Returns true only when the master toggle is on while phone and email are both empty and
	 * blocking is off. With askUser set it shows dialog 1 and changes nothing. Otherwise it turns
	 * SIM watch off, saves, unchecks row 0 and re-greys the dependent rows. For example, an empty
	 * phone, email "a@b" and blocking off give valid true, so it returns false. Both strings are
	 * read with length(), so a null value would throw here.
	 */
	private boolean validateAndDisable(boolean askUser) {
		boolean valid = true;
		if (settingItems[0].checked) {
			AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
			String email = (String) settings.get(7 /*SIM_WATCH_EMAIL*/);
			String phoneNumber = (String) settings.get(6 /*SIM_WATCH_PHONE_NUMBER*/);
			boolean blockingEnabled = ((Boolean) settings.get(8 /*SIM_WATCH_BLOCKING_ENABLED*/)).booleanValue();
			valid = phoneNumber.length() > 0 || email.length() > 0 || blockingEnabled;
			if (!valid) {
				if (askUser) {
					showDialog(1);
				} else {
					settings.set(5 /*SIM_WATCH_ENABLED*/, Boolean.valueOf(false));
					settings.save();
					setItemChecked(0, false);
					updateItemStates();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed when the check fires, so the prompt stays up instead of the
		// screen closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && validateAndDisable(true)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {
		// FLAG_ACTIVITY_CLEAR_TOP brings this activity back to the top of its task and clears any
		// activities above it.
		if (restartPending) {
			Intent i = new Intent(this, getClass());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting after each pause means only the single pause caused by an editor launch is
		// skipped.
		if (checkOnPause) {
			validateAndDisable(false);
		}
		checkOnPause = true;
	}

	@Override
	protected final void onItemClicked(int itemNumber) {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		switch (itemNumber) {
		case 0:
			// Saves the toggle's checked state and refreshes the dependent rows. Services are
			// paused only when the toggle ends up checked.
			settings.set(5 /*SIM_WATCH_ENABLED*/, isItemChecked(itemNumber));
			settings.save();
			updateItemStates();

			if (isItemChecked(itemNumber)) {
				KMSApplication.pauseServices();
			}
			break;

		case 2: // phone number
			Intent phoneNumberIntent = new Intent(this, PhoneNumberActivity.class);
			phoneNumberIntent.putExtra("phoneNumberSetting", 6 /*SIM_WATCH_PHONE_NUMBER*/);
			// The editor receives the settings key to write. Disabling the pause check stops a
			// still-empty setup from turning SIM watch off while the user is typing a number.
			checkOnPause = false;
			startActivity(phoneNumberIntent);
			break;

		case 3: // email
			Intent emailIntent = new Intent(this, EmailActivity.class);
			emailIntent.putExtra("emailSetting", 7 /*SIM_WATCH_EMAIL*/);
			checkOnPause = false;
			startActivity(emailIntent);
			break;

		case 5:
			settings.set(8 /*SIM_WATCH_BLOCKING_ENABLED*/, isItemChecked(itemNumber));
			settings.save();
			break;

		// checkOnPause is not cleared here, so leaving for the text editor does run the
		// empty-destination check.
		case 6:
			Intent blockTextIntent = new Intent(this, BlockTextActivity.class);
			startActivity(blockTextIntent);
			break;
		}

		// Locks are re-applied after every click because updateItemStates in case 0 can re-enable
		// rows that should stay locked.
		applyFeatureLocks();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog 1 is the empty-configuration prompt from the back key. Its positive button has no
		// listener, so it only closes the prompt and the user stays on the screen.
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.str_empty_sim_watch_title);
			builder.setMessage(R.string.str_empty_sim_watch_info);
			builder.setNegativeButton(R.string.str_empty_sim_watch_no, new SimWatchEmptyNoListener(this));
			builder.setPositiveButton(R.string.str_empty_sim_watch_yes, null);
			dialog = builder.create();
			dialog.setOnCancelListener(new SimWatchCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected final boolean shouldShowItem(int itemPosition) {
		// Only the blocking toggle is gated, and only while it is unchecked. It passes when device
		// admin is supported and active, on a special device, or when AntiTheftUtils.applyHomeLock succeeds.
		// Otherwise the resolver dialog is shown and false is returned.
		if (itemPosition == 5) {
			if (!settingItems[itemPosition].checked) { // unchecked item
				if (!AntiTheftUtils.isDeviceAdminSupported() || !DeviceAdminHelper.isDeviceAdminActive(this)) {
					if (AntiTheftUtils.isSpecialDevice()) {
						return true;
					}
					else if (AntiTheftUtils.applyHomeLock(this, true)) {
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

	/**
	 * Enables the resolver and looks up the default activity. If the result is Android's chooser,
	 * its class name containing ResolverActivity, the user is asked to pick a default. Otherwise
	 * the resolver is disabled again, the current default's name is shown, and its package is
	 * handed to the send listener.
	 */
	private void showResolverDialog() {
		AntiTheftUtils.setResolverEnabled(this, true);
		ResolveInfo info = AntiTheftUtils.resolveDefaultActivity(this);
		if (info.activityInfo.name.contains("ResolverActivity")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.str_sim_watch_block_info2);
			builder.setPositiveButton(R.string.str_sim_watch_block_info2_ok, new ResolverInfoOkListener(this));
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			AntiTheftUtils.setResolverEnabled(this, false);
			String message = String.format(getString(R.string.str_sim_watch_block_info1), info.activityInfo.name);
			final String pkgName = info.activityInfo.packageName;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.str_sim_watch_block_info1_ok, new ResolverSendListener(this, pkgName));
			builder.setNegativeButton(R.string.str_sim_watch_block_info1_cancel, new ResolverCancelListener(this));
			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		// The flag is cleared first so each mark gives one retry. On success both toggles and both
		// settings are switched on. restartPending is set whether or not the lock succeeded.
		if (pendingCheck) {
			pendingCheck = false;
			if (AntiTheftUtils.applyHomeLock(this, true)) {
				setItemChecked(5, true);

				setItemChecked(0, true);
				updateItemStates();

				settings.set(8 /*SIM_WATCH_BLOCKING_ENABLED*/, Boolean.valueOf(true));
				settings.set(5 /*SIM_WATCH_ENABLED*/, Boolean.valueOf(true));
				settings.save();
			}
			restartPending = true;
		}
		// Summaries are reloaded on gaining focus, so values saved by the editor screens show once
		// those screens close.
		if (hasFocus) {
			setItemSummary(2, (String) settings.get(6 /*SIM_WATCH_PHONE_NUMBER*/));
			setItemSummary(3, (String) settings.get(7 /*SIM_WATCH_EMAIL*/));
			setItemSummary(6, (String) settings.get(2 /*BLOCK_SMS_TEXT*/));
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Active device admin cancels a pending restart, so neither the broadcast nor a relaunch
		// follows.
		if (AntiTheftUtils.isDeviceAdminSupported()) {
			if (DeviceAdminHelper.isDeviceAdminActive(this)) {
				restartPending = false;
			}
		}
		if (restartPending) {
			// ACTION_CLOSE_SYSTEM_DIALOGS asks the system to dismiss open system dialogs. Both
			// flags and the resolver are then reset, so this runs once per restart.
			Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			intent.putExtra("reason", "die");
			sendBroadcast(intent);
			pendingCheck = false;
			restartPending = false;
			AntiTheftUtils.setResolverEnabled(this, false);
		}
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		setItemSummary(2, (String) settings.get(6 /*SIM_WATCH_PHONE_NUMBER*/));
		setItemSummary(3, (String) settings.get(7 /*SIM_WATCH_EMAIL*/));
		setItemSummary(6, (String) settings.get(2 /*BLOCK_SMS_TEXT*/));
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.simwatchsettings;
	}

	/**
	 * Sets pendingCheck on the given activity and returns true.
	 */
	public static boolean markPending(SimWatchSettingsActivity activity, boolean value) {
		return activity.pendingCheck = true;
	}

}
