package app.core;

import com.evvania.issues.IssueType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The issues the main screen lists, by summary. Issues the user hid (their silenced flag, which
 * Issue reports as isPremium) and silenced ones are kept but not shown; showHiddenIssues brings the hidden ones back.
 */
public final class IssueManager implements IssueStore {
    private final Map<String, Issue> issues = new LinkedHashMap<String, Issue>();
    private final Set<String> silenced = new HashSet<String>();
    private EventBus eventBus;
    private Issue lastIssue;

    @Override
    public synchronized Issue add(Issue issue) {
        lastIssue = issue;
        return issues.put(issue.getSummary(), issue);
    }

    @Override
    public synchronized void attach(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public synchronized void clear() {
        issues.clear();
        lastIssue = null;
    }

    @Override
    public synchronized int count() {
        return getIssues().size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <I extends Issue> I findIssue(String summary) {
        return (I) issues.get(summary);
    }

    /** The most severe issue shown, or null. */
    @Override
    public synchronized Issue getFirstIssue() {
        Issue first = null;
        for (Issue issue : getIssues()) {
            if (first == null || issue.getType().ordinal() > first.getType().ordinal()) {
                first = issue;
            }
        }
        return first;
    }

    /** The issues shown, in the order they were added. */
    @Override
    public synchronized List<Issue> getIssues() {
        List<Issue> shown = new ArrayList<Issue>();
        for (Issue issue : issues.values()) {
            if (!issue.isPremium() && !silenced.contains(issue.getSummary())) {
                shown.add(issue);
            }
        }
        return shown;
    }

    /** The type of the most severe issue shown; Info when nothing is shown. */
    @Override
    public synchronized IssueType getType() {
        Issue first = getFirstIssue();
        return first == null ? IssueType.Info : first.getType();
    }

    @Override
    public synchronized void refresh() {
        for (Issue issue : issues.values()) {
            issue.refresh();
        }
    }

    @Override
    public synchronized void remove(String summary) {
        Issue removed = issues.remove(summary);
        if (removed != null && removed == lastIssue) {
            lastIssue = null;
        }
    }

    @Override
    public synchronized int size() {
        return issues.size();
    }

    public int getIssuesCount() {
        return count();
    }

    public IssueType getTopIssueType() {
        return getType();
    }

    public synchronized int getHiddenIssuesCount() {
        int hidden = 0;
        for (Issue issue : issues.values()) {
            if (issue.isPremium()) {
                hidden++;
            }
        }
        return hidden;
    }

    /** Shows again the issues the user hid: each goes back to its original. */
    public synchronized void showHiddenIssues() {
        for (Map.Entry<String, Issue> entry : issues.entrySet()) {
            Issue issue = entry.getValue();
            if (issue.isPremium() && issue.getOriginal() != null) {
                entry.setValue(issue.getOriginal());
            }
        }
    }

    /** The issue added last, or null. */
    public synchronized Issue getLastIssue() {
        return lastIssue;
    }

    /** Keeps the issue with this summary from being shown from now on. */
    public synchronized void silenceIssue(String summary) {
        silenced.add(summary);
    }
}
