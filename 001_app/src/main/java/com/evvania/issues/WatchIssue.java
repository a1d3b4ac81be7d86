package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

/** A watch can show the protection status: how to set it up. */
public class WatchIssue extends AbstractIssue {
    public static final String KEY = WatchIssue.class.getName();

    private WatchIssue() {
        super(KEY, IssueType.Info, R.string.kis_issues_watch_title, -1);
    }

    public static WatchIssue create() {
        return new WatchIssue();
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.ShowWatchInstructions.newEvent());
    }
}
