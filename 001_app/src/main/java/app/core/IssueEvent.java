/*
 * Event that carries an issue as its key, an issue event type and an extra payload object.
 */
package app.core;

import com.evvania.issues.IssueEventType;

public final class IssueEvent extends KeyedSetting<Issue, IssueEventType> {
    public IssueEvent(Issue issue, IssueEventType eventType, Object obj) {
        super(issue, eventType, obj);
    }

    public Issue getIssue() {
        return getKey();
    }
}
