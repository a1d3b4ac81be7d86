/*
 * Critical issue whose create always returns a new instance, so any condition lies with the
 * caller. Title and description come from string resources, and refresh starts WizardActivity from
 * the application context with argument 0.
 */
package com.evvania.issues;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;

public class AntiThiefAccountExpiredIssue extends AbstractIssue {
	public static final String KEY = AntiThiefAccountExpiredIssue.class.getName();

	private AntiThiefAccountExpiredIssue() {
		super(KEY, IssueType.Critical, R.string.kis_issues_ataccount_expired_title, -1);
	}

	public static AntiThiefAccountExpiredIssue create() {
		return new AntiThiefAccountExpiredIssue();
	}

	@Override
	public CharSequence getDescription() {
		return AppRoot.getApplication().getText(R.string.kis_issues_ataccount_expired_short_info);
	}

	@Override
	public void refresh() {
		WizardActivity.start(KMSApplication.appContext, 0);
	}
}
