/*
 * Builds the additional-settings list of captions, switches and links, taking the starting switch
 * states from the shared AppSettings object. Clicks either save a switch state or open another
 * screen. AppSettings fields are read and written inside synchronized(AppSettings.class) blocks,
 * with save() in the same block, so code locking the same class never sees a half-applied change.
 * A return-pending flag on the application object is cleared on stop and before the uninstall
 * screen opens; if it is still set on resume, this app's own package is launched again.
 */
package com.evvania.additional.gui;

import android.content.Intent;
import android.os.Bundle;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.gui.ReportsActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.gui.UninstallActivity;

import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.settings.AppSettings;
import app.core.LicenseActions;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.gui.SettingItem;

public class AdditionalSettingsActivity extends KMSCommonSettingsActivity {
	@Override
	public void onResume() {
		KMSApplication app = (KMSApplication) getApplication();
		// The launch happens and the flag is cleared before the rest of resume runs, so each
		// setting of the flag triggers one relaunch.
		if ((app).isReturnPending()) {
			AntiTheftUtils.launchPackage(getPackageName());
			(app).setReturnPending(false);
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean notifications, sound, hints;

		AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().getService(
				6);
		// The three flags are copied under the lock used for every write below, giving a
		// consistent snapshot for the initial switch states.
		synchronized (AppSettings.class) {
			notifications = appSettings.notificationsEnabled;
			sound = appSettings.soundEnabled;
			hints = appSettings.hintsEnabled;
		}

		// item types: 1 - caption, 2 - switch, 3 - link
		SettingItem[] settings = new SettingItem[] {
				new SettingItem(this, 1,
						getString(R.string.str_additional_settings_caption),
						null, false),
				new SettingItem(this, 2,
						getString(R.string.str_additional_notifications_enabled_title),
						getString(R.string.str_additional_notifications_enabled_subtitle),
						notifications),
				new SettingItem(this, 2,
						getString(R.string.str_additional_sound_enabled_title),
						getString(R.string.str_additional_sound_enabled_subtitle), sound),
				new SettingItem(this, 2,
						getString(R.string.str_additional_hints_enabled_title),
						getString(R.string.str_additional_hints_enabled_subtitle), hints),
				new SettingItem(this, 3,
						getString(R.string.str_additional_widget_title),
						getString(R.string.str_additional_widget_subtitle),
						false),
				new SettingItem(this, 3,
						getString(R.string.str_additional_change_secret_code_title),
						null, false),
				new SettingItem(this, 3,
						getString(R.string.str_additional_remove_app_title),
						null, false),
				new SettingItem(
						this,
						1,
						getString(R.string.str_additional_information_caption),
						null, false),
				new SettingItem(this, 3,
						getString(R.string.str_additional_reports_title), null,
						false, false),
				// 9
				new SettingItem(this, 3,
						getString(R.string.str_additional_about_title), null, false,
						true) };

		// onItemClicked's case numbers match positions in this array (1 notifications, 2 sound, 3
		// hints, 4 widget, 5 secret code, 6 remove, 8 reports, 9 About), so inserting or
		// reordering items needs those cases renumbered.
		setItems(R.string.str_additional_settings_title, settings);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.additional;
	}

	@Override
	protected final void onItemClicked(int tag) {
		// The captions at positions 0 and 7 have no case, so clicks on them do nothing here.
		switch (tag) {
		case 1:
			// Notifications needs more than saving the flag, so it goes through
			// applyNotificationsSetting.
			applyNotificationsSetting(tag);

			break;
		case 2: {
			AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().getService(
					6);
			boolean checked = isItemChecked(tag);
			synchronized (AppSettings.class) {
				appSettings.soundEnabled = checked;
				appSettings.save();
			}
		}
			break;
		case 3: {
			AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().getService(
					6);
			boolean checked = isItemChecked(tag);
			synchronized (AppSettings.class) {
				appSettings.hintsEnabled = checked;
				appSettings.save();
			}
		}
			break;
		case 4:
			Intent intent = new Intent(this, WidgetSettingsActivity.class);
			startActivity(intent);
			break;
		case 5:
			openEnterCode();
			break;

		case 6:
			KMSApplication app = (KMSApplication) getApplication();
			intent = new Intent(this, UninstallActivity.class);
			// The flag is cleared before the uninstall screen opens, so the next onResume here
			// does not relaunch the package.
			app.setReturnPending(false);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("com.evvania.UninstallActivity.launchedFromAd", true);
			startActivity(intent);
			break;

		case 8:
			startActivity(new Intent(this, ReportsActivity.class));
			break;
		case 9:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}

	@Override
	public void onStop() {
		// Clearing the flag on every stop means a pending return lasts only until this screen is
		// no longer visible.
		KMSApplication app = (KMSApplication) getApplication();
		app.setReturnPending(false);
		super.onStop();
	}

	private void applyNotificationsSetting(int tag) {
		AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().getService(
				6);
		// The new state is saved first, then the status notification is shown or cancelled to
		// match it.
		boolean checked = isItemChecked(tag);
		synchronized (AppSettings.class) {
			appSettings.notificationsEnabled = checked;
			appSettings.save();
		}
		if (isItemChecked(tag)) {
			LicenseActions.showStatusNotification(false);
		} else {
			LicenseActions.cancelStatusNotification();
		}
	}

	private void openEnterCode() {
		Intent intent = new Intent(this, KMSEnterCodeActivity.class);
		intent.putExtra("com.evvania.gui.entercodemode",
				4);
		startActivity(intent);
	}
}
