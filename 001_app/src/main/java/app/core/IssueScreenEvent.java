/*
 * Event that carries a single issue screen event type value.
 */
package app.core;

import com.evvania.issues.IssueScreenEventType;

public class IssueScreenEvent extends ValueHolder<IssueScreenEventType> {
    public IssueScreenEvent(IssueScreenEventType issueScreenEventType) {
        super(issueScreenEventType);
    }
}
