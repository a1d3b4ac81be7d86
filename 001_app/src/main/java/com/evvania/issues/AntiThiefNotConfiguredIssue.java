/*
 * Info issue with a public constructor and no factory; refresh posts an event that opens the
 * anti-theft portal with false.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

public class AntiThiefNotConfiguredIssue extends AbstractIssue {
	public static final String KEY = AntiThiefNotConfiguredIssue.class.getName();

	public AntiThiefNotConfiguredIssue() {
		super(KEY, IssueType.Info, R.string.kis_issues_antitheft_not_configured, -1);
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.OpenAntiTheftPortal.newEvent(Boolean.valueOf(false)));
	}

	@Override
	public boolean isHideable() {
		return true;
	}
}
