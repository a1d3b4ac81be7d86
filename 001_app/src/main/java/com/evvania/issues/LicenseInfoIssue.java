package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

/** The licence the program runs under: premium, trial or free. Always first in the list. */
public class LicenseInfoIssue extends AbstractIssue {
    public static final String KEY = LicenseInfoIssue.class.getName();

    private LicenseInfoIssue(int titleRes) {
        super(KEY, IssueType.Info, titleRes, -1);
    }

    /** The free licence (the flags' isActive, as the list's footer reads them). */
    public static LicenseInfoIssue create() {
        return new LicenseInfoIssue(R.string.kis_issues_license_version_free);
    }

    /** A trial licence. */
    public static LicenseInfoIssue createForEnabled() {
        return new LicenseInfoIssue(R.string.kis_issues_license_version_trial);
    }

    /** Neither free nor trial: the premium version. */
    public static LicenseInfoIssue createFallback() {
        return new LicenseInfoIssue(R.string.kis_issues_license_version_premium);
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.UpdateLicenseInfo.newEvent());
    }
}
