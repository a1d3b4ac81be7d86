/*
 * The issue exists only while the antivirus controller reports itself inactive; refresh asks, over
 * the settings bus, for the antivirus settings to open.
 */
package com.evvania.antivirus;

import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppRoot;
import app.core.Issue;

/** Real-time protection (the antivirus component) is off. */
public class AntivirusDisabledIssue extends AbstractIssue {
    public static final String ID = AntivirusDisabledIssue.class.getName();

    private AntivirusDisabledIssue() {
        super(ID, IssueType.Critical, R.string.kis_issues_antivirus_disabled_title, -1);
    }

    public static Issue createIfDisabled() {
        // Null means there is no issue to show, so callers must check for it.
        return AppRoot.getAntivirusController().isActive() ? null : new AntivirusDisabledIssue();
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.OpenAntivirusSettings.newEvent());
    }
}
