package app.core;

import com.evvania.issues.IssueType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The issues the main screen lists, by summary. Issues the user hid (their silenced flag, which
 * Issue reports as isPremium) and silenced ones are kept but not shown; showHiddenIssues brings the hidden ones back.
 */
public final class IssueManager implements IssueStore {
    /** The issues themselves; each change gives a new list (see IssueList.replaceIssue). */
    private volatile IssueList list = new IssueList();
    private final Set<String> silenced = new HashSet<String>();
    private EventBus eventBus;
    private Issue lastIssue;

    /** Adds the issue, or puts it in place of the one with the same summary. */
    @Override
    public synchronized Issue add(Issue issue) {
        lastIssue = issue;
        list = list.replaceIssue(issue.getSummary(), issue);
        return issue;
    }

    @Override
    public synchronized void attach(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /** Drops the issues; they are built again from the program's state when next asked for. */
    @Override
    public synchronized void clear() {
        list = new IssueList();
        lastIssue = null;
    }

    @Override
    public synchronized int count() {
        return getIssues().size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <I extends Issue> I findIssue(String summary) {
        for (Issue issue : list.getIssues()) {
            if (issue.getSummary().equals(summary)) {
                return (I) issue;
            }
        }
        return null;
    }

    /** The most severe issue shown, or null. */
    @Override
    public synchronized Issue getFirstIssue() {
        Issue first = null;
        for (Issue issue : getIssues()) {
            if (first == null || issue.getType().getSeverity() > first.getType().getSeverity()) {
                first = issue;
            }
        }
        return first;
    }

    /** The issues shown, in the list's order. */
    @Override
    public synchronized List<Issue> getIssues() {
        List<Issue> shown = new ArrayList<Issue>();
        for (Issue issue : list.getIssues()) {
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

    /** Builds the issues again from the program's state (listeners get UpdatedAll). */
    @Override
    public synchronized void refresh() {
        list.reload();
    }

    @Override
    public synchronized void remove(String summary) {
        list = list.replaceIssue(summary, null);
        if (lastIssue != null && lastIssue.getSummary().equals(summary)) {
            lastIssue = null;
        }
    }

    @Override
    public synchronized int size() {
        return list.getIssues().size();
    }

    public int getIssuesCount() {
        return count();
    }

    public IssueType getTopIssueType() {
        return getType();
    }

    public synchronized int getHiddenIssuesCount() {
        int hidden = 0;
        for (Issue issue : list.getIssues()) {
            if (issue.isPremium()) {
                hidden++;
            }
        }
        return hidden;
    }

    /** Shows again the issues the user hid: each goes back to its original. */
    public synchronized void showHiddenIssues() {
        for (Issue issue : list.getIssues()) {
            if (issue.isPremium()) {
                list = list.replaceIssue(issue.getSummary(), issue.getOriginal());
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
