/*
 * Critical issue that create builds unconditionally. refresh starts WizardActivity from the
 * application context with argument 0, the same path AntiThiefAccountExpiredIssue uses, while the
 * title and description come from their own string resources.
 */
package com.evvania.issues;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;

public class AntiThiefInvalidRegistrationDataIssue extends AbstractIssue {
	public static final String KEY = AntiThiefInvalidRegistrationDataIssue.class.getName();

	private AntiThiefInvalidRegistrationDataIssue() {
		super(KEY, IssueType.Critical, R.string.kis_issues_at_invalid_registration_data_title, -1);
	}

	public static AntiThiefInvalidRegistrationDataIssue create() {
		return new AntiThiefInvalidRegistrationDataIssue();
	}

	@Override
	public CharSequence getDescription() {
		return AppRoot.getApplication().getText(R.string.kis_issues_at_invalid_registration_data_short_info);
	}

	@Override
	public void refresh() {
		WizardActivity.start(KMSApplication.appContext, 0);
	}
}
