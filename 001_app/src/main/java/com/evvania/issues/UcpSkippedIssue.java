package com.evvania.issues;

import com.evvania.R;

import app.core.ActivityEvent;
import app.core.AppRoot;

/** The user skipped connecting the device to the anti-theft portal; its refresh says so on the bus. */
public class UcpSkippedIssue extends AbstractIssue {
    public static final String KEY = UcpSkippedIssue.class.getName();

    /** Posted when the skipped portal connection is taken up from the issue list. */
    public static final class SkippedEvent implements ActivityEvent {
    }

    public UcpSkippedIssue() {
        super(KEY, IssueType.Info, R.string.kis_issues_ucp_skipped_title, -1);
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(new SkippedEvent());
    }
}
