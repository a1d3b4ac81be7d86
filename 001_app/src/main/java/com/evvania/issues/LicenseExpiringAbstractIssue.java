/*
 * Base for license-expiring issues, whose title is built on each call from the days left rather
 * than from a fixed resource.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;

public abstract class LicenseExpiringAbstractIssue extends AbstractIssue {
	public static final String KEY = LicenseExpiringAbstractIssue.class.getName();

	protected LicenseExpiringAbstractIssue(String keyOfIssue, IssueType type) {
		super(keyOfIssue, type, -1, -1);
	}

	@Override
	public CharSequence getTitle() {
		// The days left choose the plural form and fill it in, so 1 gives the singular form with
		// 1; reading the value on every call keeps the title current.
		int days = AppRoot.getLicenseController().getState().getDaysLeft();
		return AppRoot.getApplication().getResources().getQuantityString(R.plurals.kis_issues_license_info_expiring, days, Integer.valueOf(days));
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.LicensePurchaseRequested.newEvent());
	}
}
