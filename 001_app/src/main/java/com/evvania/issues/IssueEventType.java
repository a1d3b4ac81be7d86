package com.evvania.issues;

import app.core.Issue;
import app.core.IssueEvent;

/**
 * Changes of the issue list, posted on the app bus with the issue concerned.
 */
public enum IssueEventType {
    Added,
    Changed,
    Removed,
    UpdatedAll;

    public IssueEvent newEvent(Issue issue) {
        return new IssueEvent(issue, this, null);
    }
}
