/*
 * Warning issue for an inactive web filter. create returns null when skipProtection is true or the
 * license source reports active. Its title and description come from string resources, and refresh
 * posts an event that opens the anti-phishing settings.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

public class AntiPhishingDisabledIssue extends AbstractIssue {
	public static final String KEY = AntiPhishingDisabledIssue.class.getName();

	private AntiPhishingDisabledIssue() {
		super(KEY, IssueType.Warning, R.string.kis_issues_webfilter_inactive_title, -1);
	}

	public static AntiPhishingDisabledIssue create(boolean skipProtection) {
		if (skipProtection) {
			return null;
		}
		if (AppRoot.getLicenseSource().isActive()) {
			return null;
		}
		return new AntiPhishingDisabledIssue();
	}

	@Override
	public CharSequence getDescription() {
		return AppRoot.getApplication().getText(R.string.kis_issues_webfilter_inactive_short_info);
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.OpenAntiphishingSettings.newEvent());
	}
}
