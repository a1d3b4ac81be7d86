package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

/** Privacy protection, on a device with telephony (IssueList), whether switched on or not. */
public class PrivacyProtectionStatusIssue extends AbstractIssue {
    public static final String KEY = PrivacyProtectionStatusIssue.class.getName();

    public PrivacyProtectionStatusIssue() {
        super(KEY, IssueType.Info, R.string.kis_issues_privacy_protection_on_title, -1);
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.OpenPrivacyProtectionDialog.newEvent());
    }
}
