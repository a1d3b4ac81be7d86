package com.evvania.issues;


/** How the issue list changed: an issue added, changed or removed, and the event that tells it. */
public enum IssueChangeType {
    Added(IssueEventType.Added),
    Changed(IssueEventType.Changed),
    Removed(IssueEventType.Removed);

    private final IssueEventType issueEventType;

    IssueChangeType(IssueEventType issueEventType) {
        this.issueEventType = issueEventType;
    }

    public IssueEventType getIssueEventType() {
        return issueEventType;
    }
}
