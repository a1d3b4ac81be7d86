/*
 * Warning issue that create always builds; its title and short description come from string
 * resources, and refresh posts an event asking for the device-admin dialog.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

public class DeviceAdminInactiveIssue extends AbstractIssue {
	public static final String KEY = DeviceAdminInactiveIssue.class.getName();

	private DeviceAdminInactiveIssue() {
		super(KEY, IssueType.Warning, R.string.kis_issues_deviceadmin_inactive_title, -1);
	}

	public static DeviceAdminInactiveIssue create() {
		return new DeviceAdminInactiveIssue();
	}

	@Override
	public CharSequence getDescription() {
		return AppRoot.getApplication().getText(R.string.kis_issues_deviceadmin_inactive_short_info);
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.ShowDeviceAdminDialog.newEvent());
	}
}
