/*
 * Critical issue that create returns only while the license source reports active. Its title is
 * built from the current license rather than a fixed resource, and refresh posts an event to
 * update the license info.
 */
package com.evvania.issues;

import android.util.Pair;

import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.kmsshared.KMSApplication;

import app.core.CalendarUtils;
import app.core.LicenseQuery;
import app.core.LicenseStatusText;
import app.core.LicenseUtils;
import app.core.AppRoot;

public final class LicenseInfoExpiredIssue extends AbstractIssue {
	public static final String KEY = LicenseInfoExpiredIssue.class.getName();

	private LicenseInfoExpiredIssue() {
		super(KEY, IssueType.Critical, -1, -1);
	}

	public static LicenseInfoExpiredIssue create() {
		if (AppRoot.getLicenseSource().isActive()) {
			return new LicenseInfoExpiredIssue();
		}
		return null;
	}

	@Override
	public CharSequence getTitle() {
		KMSApplication app = KMSApplication.getInstance();
		LicenseQuery query = app.getLicenseManager().getLicense();
		// For an invalid status the status text pair is used, preferring its second element and
		// falling back to the first when the second is null.
		if (!LicenseUtils.isStatusValid(query)) {
			Pair pair = LicenseStatusText.getStatusText(app, query);
			return pair.second != null ? (String) pair.second : (String) pair.first;
		} else {
			// For a valid status, the grace-expiring text is filled with the days remaining until
			// the expiry time.
			return app.getString(R.string.kis_issues_gplay_grace_expiring, Long.valueOf(CalendarUtils.daysUntil(query.getDetails().getExpiryMillis())));
		}
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.UpdateLicenseInfo.newEvent());
	}
}
