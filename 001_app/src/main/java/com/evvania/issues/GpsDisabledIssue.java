/*
 * Warning issue whose title and description come from string resources, and whose refresh posts
 * the event for the GPS-disabled dialog.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AntiThiefSettings;
import app.core.AppRoot;

public class GpsDisabledIssue extends AbstractIssue {
	public static final String KEY = GpsDisabledIssue.class.getName();

	private GpsDisabledIssue() {
		super(KEY, IssueType.Warning, R.string.kis_issues_gps_inactive_title, -1);
	}

	public static GpsDisabledIssue create() {
		AntiThiefSettings antiThiefSettings = AppRoot.getAntiThiefSettings();
		// Created only when all three conditions hold: location is supported, blocking is enabled
		// and admin is not enabled; any other combination returns null.
		if (antiThiefSettings.isLocationSupported() && antiThiefSettings.isBlockEnabled() && !antiThiefSettings.isAdminEnabled()) {
			return new GpsDisabledIssue();
		}
		return null;
	}

	@Override
	public CharSequence getDescription() {
		return AppRoot.getApplication().getText(R.string.kis_issues_gps_inactive_short_info);
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.ShowGpsDisabledDialog.newEvent());
	}
}
