/*
 * Runs the SMS-find settings screen: an enable toggle (row 0) and an email destination (row 2).
 * Turning the toggle on does not flip it at once. startEnabling runs a ProgressTask, with this
 * screen as its TaskControl, that waits on a LocationWaiter. The toggle and setting are switched
 * on only in finishEnabling, called from onResume, once resultReceived is set and the waiter
 * reports ready. The flags are shared between the UI and the task's thread, so the methods that
 * read and change them are synchronized on this object.
 */
package com.evvania.antitheft.gui;

import app.core.UiThreads;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;

import com.evvania.gui.SettingItem;
import app.core.ProgressTask;
import app.core.TaskControl;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import app.core.ActivationHelper;

public class SmsFindSettingsActivity extends KMSCommonSettingsActivity implements TaskControl {

	/**
	 * Holds whether the last timed wait succeeded. It is read and written under this object's
	 * lock.
	 */
	private boolean resultPending = false;
	/**
	 * True from startEnabling until finishEnabling sees a result, so repeated taps start only one
	 * task.
	 */
	private boolean waitingForEnable = false;
	private LocationWaiter waiter = null;
	public boolean resultReceived = false;
	private ProgressTask progressTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The waiter is created first and stopped in onDestroy.
		this.waiter = LocationWaiter.create(this, true);

		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		// Row 2 uses settings key 7, the same key the SIM-watch screen uses for its email, so both
		// screens edit one address.
		SettingItem[] items = { new SettingItem(this, 2, getString(R.string.str_sms_find_enable_title), getString(R.string.str_sms_find_enable_subtitle), ((Boolean) settings.get(9 /*SMS_FIND_ENABLED*/)).booleanValue()), new SettingItem(this, 1, getString(R.string.str_sms_find_ways_to_send_caption), null, false), new SettingItem(this, 3, getString(R.string.str_sms_find_email_title), (String) settings.get(7), false, true), };
		setItems(R.string.str_sms_find_settings_title, items);
		super.onCreate(savedInstanceState);
		refreshState();
		showErrorDialog(R.array.hint_at_sms_find);
	}

	private void refreshState() {
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		// Without feature 25 the toggle is greyed out only while SMS find is off. Feature 26 gates
		// the email row.
		if (!ActivationHelper.isFeatureAvailable(25) && !((Boolean) settings.get(9 /*SMS_FIND_ENABLED*/)).booleanValue()) {
			setItemEnabled(0, false);
		}

		if (!ActivationHelper.isFeatureAvailable(26)) {
			setItemEnabled(2, false);
		}
	}

	private synchronized void setResultPending(boolean state) {
		this.resultPending = state;
	}

	public final synchronized boolean isResultPending() {
		return this.resultPending;
	}

	// waits up to 3000 ms for the waiter, then reports the progress maximum
	@Override
	public final int nextProgress() {
		setResultPending(this.waiter.waitFor(3000));
		return 100;
	}

	@Override
	public final boolean canStart() {
		return true;
	}

	@Override
	public final void onFinished() {
	}

	@Override
	public final void finish() {
		// On the UI thread this is the screen's own finish; the progress task's end comes from its
		// worker thread.
		if (UiThreads.isMainThread()) {
			super.finish();
			return;
		}
		runOnUiThread(new SmsFindWaitRunnable(this));
	}

	/**
	 * The flag check under the lock means a call made while a task is running does nothing.
	 */
	private synchronized void startEnabling() {
		if (!this.waitingForEnable) {
			this.waitingForEnable = true;
			this.progressTask = new ProgressTask(this, this, 0, getString(R.string.str_sms_find_enabling_settings));
			this.progressTask.start();
		}
	}

	private synchronized void finishEnabling() {
		if (this.waitingForEnable) {
			// Both flags are cleared even when the waiter is not ready, so a failed attempt needs
			// a new tap to retry.
			if (this.resultReceived) {
				this.resultReceived = false;
				this.waitingForEnable = false;
				if (this.waiter.isReady()) {
					AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
					settings.set(9 /*SMS_FIND_ENABLED*/, Boolean.valueOf(true));
					settings.save();
					super.getCheckBox(0).setChecked(true);
				}
			}
		}
	}

	@Override
	protected final boolean shouldShowItem(int itemPosition) {
		if (itemPosition == 0) {
			// When row 0 is checked, any wait is dropped and the checked state is saved. When it
			// is unchecked and the setting is still off, enabling starts and false is returned so
			// the toggle stays as it is for now.
			if (isItemChecked(itemPosition)) {
				this.waitingForEnable = false;
				AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
				settings.set(9 /*SMS_FIND_ENABLED*/, Boolean.valueOf(isItemChecked(itemPosition)));
				settings.save();
			} else if (!((Boolean) ((AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */)).get(9 /*SMS_FIND_ENABLED*/)).booleanValue()) {
				startEnabling();
				return false;
			}
		}
		return true;
	}

	@Override
	protected final void onItemClicked(int itemNumber) {
		switch (itemNumber) {
		case 0:
			AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
			settings.set(9 /*SMS_FIND_ENABLED*/, Boolean.valueOf(isItemChecked(itemNumber)));
			settings.save();
			break;
		case 2:
			Intent i = new Intent(this, EmailActivity.class);
			i.putExtra("emailSetting", 7);
			startActivity(i);
			break;
		default:
		}
		refreshState();
	}

	@Override
	public void onResume() {
		// finishEnabling runs before the summary refresh and super.onResume, so a finished wait
		// checks the toggle as the screen returns.
		finishEnabling();
		AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2 /* Settings */);
		setItemSummary(2, (String) settings.get(7));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Flags are cleared and the waiter stopped before the base teardown.
		this.waitingForEnable = false;
		this.resultReceived = false;
		this.resultPending = false;
		this.waiter.stop();
		super.onDestroy();
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.smsfindsettings;
	}

	/**
	 * Clears waitingForEnable on the given activity and returns false.
	 */
	public static boolean clearWaiting(SmsFindSettingsActivity activity, boolean value) {
		return activity.waitingForEnable = false;
	}

	/**
	 * Returns the activity's LocationWaiter.
	 */
	public static LocationWaiter getWaiter(SmsFindSettingsActivity activity) {
		return activity.waiter;
	}

	/**
	 * Returns the check box of row 0.
	 */
	public static CheckBox findToggleBox(SmsFindSettingsActivity activity, int itemPosition) {
		return ((KMSCommonSettingsActivity) activity).getCheckBox(0);
	}

	public static CheckBox findCheckBox(SmsFindSettingsActivity activity, int itemPosition) {
		return ((KMSCommonSettingsActivity) activity).getCheckBox(0);
	}
}
