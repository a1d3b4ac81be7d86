package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

/** The licence is not active: the premium features are off. */
public class LicenseNotActiveIssue extends AbstractIssue {
    public static final String KEY = LicenseNotActiveIssue.class.getName();

    private LicenseNotActiveIssue() {
        super(KEY, IssueType.Warning, R.string.kis_issues_license_not_active_title, -1);
    }

    /** Only while the licence is not active. */
    public static LicenseNotActiveIssue create() {
        return AppRoot.getLicenseSource().isActive() ? null : new LicenseNotActiveIssue();
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.LicensePurchaseRequested.newEvent());
    }
}
