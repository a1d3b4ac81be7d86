/*
 * Builds an antivirus settings screen from eight setting items and maps clicks on them to stored
 * scan settings, a protection-mode dialog or further settings screens. Summaries come from
 * filterSummary, which reads the protection mode and scan settings key 9. Starting or stopping the
 * monitor runs a ProgressTask that calls back into this class through TaskControl, and
 * nextProgress does the actual start or stop. toggleMonitor disables the protection item and marks
 * the screen busy, and onFinished undoes both. The busy and loading flags are shared with that
 * task, so they are read and written only through synchronized accessors.
 */
package com.evvania.antivirus.gui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.updater.gui.KMSUpdaterScheduleSettingsActivity;

import android.app.AlertDialog;
import app.core.UiThreads;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.settings.ScanSettings;
import app.core.ActivationHelper;
import com.evvania.kmsshared.settings.AvSettings;
import app.core.TwoLineAdapter;
import app.core.TaskControl;
import app.core.ProgressTask;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.gui.SettingItem;

public class AvAdditionalActivity extends KMSCommonSettingsActivity implements TaskControl {
	
	/**
	 * Positions in this array are the positions used by onItemClicked, setItemEnabled and
	 * filterSummary: 1 is permanent protection, 2 is cloud check, 3 is riskware, 5 to 7 open other
	 * screens, and 0 and 4 are captions.
	 */
	private SettingItem[] items3;
	private ProgressTask task;
	private KMSApplication app;
	/**
	 * Chooses whether nextProgress starts or stops the monitor.
	 */
	private boolean loading = false;
	private boolean busy = false;

	// Accessors used by the dialog listeners and the task runnable.
	public static void updateProtectionModeSummary(AvAdditionalActivity activity, int position, String summary) {
		// Writes the summary to item 1 whatever position is passed.
		activity.setItemSummary(1, summary);
	}

	public static void requestMonitorToggle(AvAdditionalActivity activity, boolean loading) {
		activity.toggleMonitor(loading);
	}

	public static boolean isActivityBusy(AvAdditionalActivity activity) {
		return activity.isBusy();
	}

	public static void setProtectionModeSummary(AvAdditionalActivity activity, int position, String summary) {
		activity.setItemSummary(1, summary);
	}
	
	/**
	 * Synchronized so that nextProgress, run through the ProgressTask, reads the value set before
	 * launch.
	 */
	private synchronized void setLoading(boolean status) {
		loading = status;
	}

	private synchronized boolean isLoading() {
		return loading;
	}
	
	/**
	 * Busy stays true from toggleMonitor until onFinished, and isActivityBusy exposes it to the
	 * dialog listeners.
	 */
	private synchronized void setBusy(boolean status) {
		busy = status;
	}

	private synchronized boolean isBusy() {
		return busy;
	}
	
	@Override
	public final String filterSummary(int position, String summary) {
		final Resources resources = getResources();
		
		switch (position) {
		case 1:
			// The protection mode is mapped in reverse onto the subtitle array, so mode 2 shows
			// names[0] and mode 0 shows names[2].
			final int mode = 2 - Utils.getProtectionMode();			
			final String[] names = resources.getStringArray(R.array.av_additional_protection_mode_subtitles);
			summary = names[mode];
			break;
		case 2:
			// Cloud check's summary follows scan settings key 9, not the checkbox on screen.
			if (((Boolean)((ScanSettings)ServiceLocator.getInstance().get(0))
					.get(9)).booleanValue())
				summary = getString(R.string.str_av_additional_cloud_check_subtitle_on);
			else
				summary = getString(R.string.str_av_additional_cloud_check_subtitle_off);
			break;
		}
		
		return summary;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = (KMSApplication) getApplication();
		ScanSettings perFileScan = (ScanSettings)ServiceLocator.getInstance().get(0);
		boolean cloudCheckEnabled = ((Boolean)perFileScan.
			get(9)).booleanValue();
		boolean localPerFileScanDisabled = ((Boolean)perFileScan.
			get(11)).booleanValue();
		// Mode 0 is passed to the protection item as its last flag.
		boolean postInstall = Utils.getProtectionMode() == 0;
		
		// Items are built from the stored settings: cloud check starts checked from key 9, and
		// riskware starts checked from key 11.
		items3 = new SettingItem[] { 
			new SettingItem(this,
					1,
					getString(R.string.str_av_additional_protection_title),
					null, false),
			new SettingItem(this,
					5,
					getString(R.string.str_av_additional_permanent_protection_title),
					filterSummary(1, ""),
					false, true,
					getString(R.string.str_av_additional_protection_hint),
					postInstall), 
			new SettingItem(this,
					6,
					getString(R.string.str_av_additional_cloud_check_title),
					filterSummary(2, getString(R.string.str_av_additional_cloud_check_subtitle_on)), 
					cloudCheckEnabled, false,
					getString(R.string.str_av_additional_cloud_check_hint),
					!cloudCheckEnabled, R.drawable.ksn_connect, R.drawable.ksn_disconnect),
			new SettingItem(this,
					2,
					getString(R.string.str_av_additional_check_riskware_title),
					getString(R.string.str_av_additional_check_riskware_subtitle),
					localPerFileScanDisabled ), 
			new SettingItem(this,
					1,
					getString(R.string.str_av_additional_work_params_caption),
					null, false),
			new SettingItem(this,
					3,
					getString(R.string.str_av_additional_protection_params_title),
					null, false, false),
			new SettingItem(this,
					3,
					getString(R.string.str_av_additional_scan_params_title),
					null, false, false),
			new SettingItem(this,
					3,
					getString(R.string.str_av_additional_update_params_title),
					null, false, false) 
		};
		
		setItems(R.string.str_av_additional_title, items3);

		int mode = Utils.getProtectionMode();

		super.onCreate(savedInstanceState);

		// Protection parameters are enabled only in mode 2, and cloud check is disabled in mode 0.
		// These calls come after super.onCreate, once setItems has handed the array over.
		setItemEnabled(5, mode == 2);
		setItemEnabled(2, mode != 0);
		
		applyFeatureLimits();

		showErrorDialog(R.array.hint_av_settings);
	}

	private void applyFeatureLimits() {		
		// Each missing feature disables the items that depend on it. Losing feature 2 also
		// unchecks cloud check and shows its off summary without changing the stored setting.
		if (!ActivationHelper.isFeatureAvailable(14)) {
			setItemEnabled(1, false);
			setItemEnabled(5, false);
		}
		if (!ActivationHelper.isFeatureAvailable(15))
			setItemEnabled(6, false);
		if (!ActivationHelper.isFeatureAvailable(2)) {
			setItemEnabled(7, false);
			setItemEnabled(2, false);
			setItemHidden(2, true);
			setItemSummary(2, getString(
				R.string.str_av_additional_cloud_check_subtitle_off));
			setItemChecked(2, false);
		}
	}

	/**
	 * Item 1 stays disabled and busy stays true until onFinished. The loading flag is set
	 * before launch because nextProgress reads it.
	 */
	private void toggleMonitor(final boolean loading) {
		// The protection item stays unclickable until onFinished, so the monitor cannot be toggled
		// twice at once.
		setItemEnabled(1, false);
		setBusy(true);
		setLoading(loading);
		String text = loading ? getString(R.string.str_av_monitor_loading) : getString(R.string.str_av_monitor_unloading);
		task = new ProgressTask(this, this, 0, text);
		task.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				// Uses the same reverse mapping as filterSummary, so the preselected row matches
				// the summary shown.
				final int type = 2 - Utils.getProtectionMode();
				
				return new AlertDialog.Builder(AvAdditionalActivity.this)
					.setTitle(R.string.str_select_protection_mode_dialog_title)
					.setNegativeButton(R.string.str_select_protection_mode_dialog_btn_cancel,
						new CancelListener(this))
					.setSingleChoiceItems(new TwoLineAdapter(this,
						getResources().getStringArray(R.array.select_protection_mode_dialog_titles),
						getResources().getStringArray(R.array.select_protection_mode_dialog_subtitles),
						R.layout.kl_select_dialog_item_with_subtitle),
						type, new ProtectionModeListener(this))
					.create();
	
		default:
			return super.onCreateDialog(id);
		}
	}
	
	/**
	 * Enabling restores the choice saved under key 10 into key 9 when needStore is set. Disabling
	 * saves the current checkbox under key 10, forces key 9 false and unchecks the item. For
	 * example, a checked item that is disabled stores 10=true and 9=false, and a later enable with
	 * needStore writes 9=true and checks it again.
	 */
	public final void setCloudCheckState(boolean enabled, boolean needStore) {
		final int localPerFileScanDisabledIndex = 1;
		final int cloudCheckEnabledIndex = 2;
		
		setItemHidden(localPerFileScanDisabledIndex, !enabled);
		
		ScanSettings perFileScan = (ScanSettings)ServiceLocator.getInstance().get(0);
		
		if (enabled) {
			boolean wantChecked = ((Boolean)
				perFileScan.get(10)).booleanValue();
			
			if (needStore) {
				setItemChecked(cloudCheckEnabledIndex, wantChecked);
			
				perFileScan.set(9, Boolean.valueOf(wantChecked));
				perFileScan.save();
			}
		} else {
			boolean currentChecked = isItemChecked(cloudCheckEnabledIndex);
			perFileScan.set(10, Boolean.valueOf(currentChecked));
			perFileScan.set(9, Boolean.valueOf(false));
			perFileScan.save();
			
			setItemChecked(cloudCheckEnabledIndex, false);			
		}
		
		// Whichever branch ran, the item's enabled state and summary are brought in line with the
		// stored settings.
		setItemEnabled(cloudCheckEnabledIndex, enabled);
		setItemHidden(cloudCheckEnabledIndex, !enabled);
		setItemSummary(cloudCheckEnabledIndex, filterSummary(cloudCheckEnabledIndex, ""));
	}

	@Override
	public final void onItemClicked(int position) {
		switch (position) {
		case 1:
			showDialog(1);
			break;
		case 2:
			// The new checkbox state is saved under key 9, and the item's hint shows when unchecked.
			boolean perFileScanDisabled = isItemChecked(position);
			ScanSettings perFileScan = 
								(ScanSettings)ServiceLocator.getInstance().get(0);
			perFileScan.set(9, Boolean.valueOf(perFileScanDisabled));
			perFileScan.save();
			
			// The checkbox is set again after the summary refresh, so it matches the value just
			// saved.
			setItemHidden(position, !perFileScanDisabled);
			setItemSummary(position, filterSummary(position, ""));
			setItemChecked(position, perFileScanDisabled);
			break;
		case 3:
			boolean checked = isItemChecked(position);
			
			ScanSettings overall = (ScanSettings)ServiceLocator.
					getInstance().get(0);
			// The riskware checkbox is stored under key 11, then pushed to the running monitor as
			// option 0.
			overall.set(11, Boolean.valueOf(checked));
			overall.save();
			
			AvSettings mon = 
					(AvSettings)ServiceLocator.getInstance().get(5);
			
			int monitorWorkFlags = mon.scanMode;
			
			// When unchecked, 0x800 is ORed into the monitor's scanMode; for example, scanMode 0x1
			// becomes 0x801. When checked, scanMode is sent as is.
			int monitorFlags = !checked ? monitorWorkFlags | 0x800 : monitorWorkFlags;
			KMSApplication.setMonitorOption(0, monitorFlags);
			break;
		case 5:
			Intent intent = new Intent(this, AvMonitorParamsActivity.class);
			startActivity(intent);
			break;
		case 6:
			Intent monitorParams = new Intent(this, AvScanParamsActivity.class);
			startActivity(monitorParams);
			break;
		case 7:
			startActivity(new Intent(this, KMSUpdaterScheduleSettingsActivity.class));
			break;
		}
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.avother;
	}

	@Override
	public final boolean canStart() {
		// The monitor task is always allowed to start.
		return true;
	}

	@Override
	public final int nextProgress() {
		// Runs one start or stop, chosen by the flag set in toggleMonitor, then reports 100.
		if (isLoading())
			KMSApplication.startMonitor();
		else
			KMSApplication.stopMonitor();
		return 100;
	}

	@Override
	public final void finish() {
		// On the UI thread this is the screen's own finish (back, a locked program); the monitor
		// task's end comes from its worker thread.
		if (UiThreads.isMainThread()) {
			super.finish();
			return;
		}
		// Calls from other threads post a TaskRunnable built on this activity to the UI thread
		// instead of finishing directly.
		runOnUiThread(new TaskRunnable(this));
	}

	@Override
	public final void onFinished() {
		// Clears the busy flag and re-enables the protection item, undoing toggleMonitor.
		setBusy(false);
		setItemEnabled(1, true);
	}
}
