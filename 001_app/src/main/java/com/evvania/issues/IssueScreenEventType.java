package com.evvania.issues;

import app.core.IssueScreenEvent;

/**
 * Steps of the issue list screen, posted on the app bus.
 */
public enum IssueScreenEventType {
    Resumed;

    public IssueScreenEvent newEvent() {
        return new IssueScreenEvent(this);
    }
}
