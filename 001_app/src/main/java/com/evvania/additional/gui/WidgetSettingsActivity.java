/*
 * Shows two switches, one turning the app widget on or off and one for the option stored as
 * widgetPpEnabled, plus an info panel below them. Each switch change is saved to the shared
 * AppSettings under the class lock and is followed by KmsWidgetController.update. Changing the
 * widget switch in either direction also enables or disables the KMSWidget component through the
 * package manager and then shows a notice dialog.
 */
package com.evvania.additional.gui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.gui.widget.KMSWidget;

import android.app.AlertDialog;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.KmsWidgetController;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.gui.SettingItem;

public class WidgetSettingsActivity extends KMSCommonSettingsActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean enabled, showPp;
		AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().getService(
				6);
		// Both flags are read under the same lock that guards the writes in onItemClicked, so the
		// two switches start from a consistent pair.
		synchronized (AppSettings.class) {
			enabled = appSettings.widgetEnabled;
			showPp = appSettings.widgetPpEnabled;
		}
		SettingItem[] settings;
		int i = 0;
		settings = new SettingItem[2];
		settings[i++] = new SettingItem(this, 2,
				getString(R.string.str_widget_settings_enable_title),
				getString(R.string.str_widget_settings_enable_subtitle),
				enabled);
		settings[i++] = new SettingItem(this, 2,
				getString(R.string.str_widget_settings_pp_title),
				getString(R.string.str_widget_settings_pp_subtitle), showPp);
		setItems(R.string.str_widget_settings_title, settings);
		super.onCreate(savedInstanceState);

		// The panel is looked up only after super.onCreate; its text comes from a string resource
		// rather than from the settings.
		View layout = findViewById(R.id.WidgetLayout);
		layout.setVisibility(View.VISIBLE);
		((TextView) layout.findViewById(R.id.WidgetInfoText))
				.setText(R.string.str_widget_settings_info);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case 100:
			dlg = new AlertDialog.Builder(this)
					.setTitle(R.string.str_widget_settings_enable_prompt_title)
					.setMessage(R.string.str_widget_settings_enable_prompt)
					.setPositiveButton(R.string.str_widget_settings_enable_prompt_ok, null)
					.create();
			break;
		default:
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.widgetsettings;
	}

	@Override
	protected final void onItemClicked(int index) {
		AppSettings appSettings;
		switch (index) {
		case 0:
			boolean checked = isItemChecked(index);
			appSettings = (AppSettings) ServiceLocator.getInstance().getService(
					6);
			synchronized (AppSettings.class) {
				appSettings.widgetEnabled = checked;
				appSettings.save();
			}
			// Update runs after the flag is saved, so any settings it reads already hold the new
			// value.
			KmsWidgetController.update(this);
			if (checked) {
				ComponentName name = new ComponentName(this, KMSWidget.class
						.getName());
				// DONT_KILL_APP changes the component's enabled state without stopping the app's
				// process.
				getPackageManager()
						.setComponentEnabledSetting(name,
								PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP);

			} else {
				ComponentName name = new ComponentName(this, KMSWidget.class
						.getName());
				getPackageManager()
						.setComponentEnabledSetting(name,
								PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
								PackageManager.DONT_KILL_APP);
			}
			// The notice dialog (id 100) appears after both enabling and disabling; as a managed
			// dialog it is built once and reused.
			showDialog(100);
			break;
		case 1:
			appSettings = (AppSettings) ServiceLocator.getInstance().getService(
					6);
			checked = isItemChecked(index);
			synchronized (AppSettings.class) {
				appSettings.widgetPpEnabled = checked;

				appSettings.save();
			}
			// The option switch only saves and refreshes; the widget component's state is left
			// untouched.
			KmsWidgetController.update(this);
			break;
		}
	}
}
