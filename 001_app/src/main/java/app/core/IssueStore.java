/*
 * Contract for a collection of issues that are looked up and removed by summary, with a type, a
 * refresh step and an event bus to attach to.
 */
package app.core;

import com.evvania.issues.IssueType;

import java.util.List;

public interface IssueStore {
    Issue add(Issue issue);

    void attach(EventBus eventBus);

    void clear();

    int count();

    <I extends Issue> I findIssue(String summary);

    Issue getFirstIssue();

    List<Issue> getIssues();

    IssueType getType();

    void refresh();

    void remove(String summary);

    int size();
}
