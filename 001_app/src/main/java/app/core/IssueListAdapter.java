/*
 * Shows a sortable, selectable list of issues and keeps it in step with issue events. The
 * constructor loads items from an IssueListSource and sorts them with IssueComparator: higher
 * severity first, then by date for Critical and Warning, and by a fixed rank for Info. onEvent
 * passes each event on to every item before it adds or removes entries. A full reload (clear,
 * addAll, sort) happens on UpdatedAll and in firstItem. Items take part in saving and restoring
 * Bundle state.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.issues.IssueType;
import com.evvania.kmsshared.KMSLog;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class IssueListAdapter extends SelectableListAdapter<IssueListItem> implements EventListener<IssueEvent> {
    private static final String TAG = IssueListAdapter.class.getSimpleName();
    /**
     * Maps an issue summary to its Info sort rank; the only entry is set in the static block.
     */
    private static final Map<String, Integer> orderMap = new HashMap<>();
    private final IssueListSource source;

    static class IssueComparator implements Comparator {
        private static final byte[] keyTable = {125, 112, 25, -103, 42, 0, 2, -16, -69, 84, 5, -9, -11, -69, 73, 10, -83, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, -42, -26};
        private static int seed = 128;

        private IssueComparator() {
        }

        // Decodes an obfuscated string from the key table.
        private static String decodeString(int keyParam1, int keyParam2, int keyParam3) {
            int value = keyParam2 * 3 + 73;
            int keyIndex = 3 - keyParam1 * 4;
            int length = keyParam3 * 2 + 29;
            byte[] key = keyTable;
            int index = 0;
            byte[] result = new byte[length];
            int last = length - 1;
            if (key == null) {
                value = keyIndex + value;
            }
            while (true) {
                keyIndex++;
                result[index] = (byte) value;
                if (index++ == last) {
                    return new String(result, 0);
                }
                value += key[keyIndex];
            }
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareIssues((IssueListItem) obj, (IssueListItem) obj2);
        }

        /**
         * Sorts by descending severity, so an issue with severity 3 gets -1 against one with 1 and
         * comes first. Only equal severities reach compareByType, which uses the left item's type.
         */
        public int compareIssues(IssueListItem lhs, IssueListItem rhs) {
            Issue leftIssue = lhs.getNotSelectedTextColorRes();
            Issue rightIssue = rhs.getNotSelectedTextColorRes();
            int leftSeverity = leftIssue.getType().getSeverity();
            int rightSeverity = rightIssue.getType().getSeverity();
            if (leftSeverity < rightSeverity) {
                return 1;
            }
            if (leftSeverity > rightSeverity) {
                return -1;
            }
            return compareByType(lhs.getNotSelectedTextColorRes(), rhs.getNotSelectedTextColorRes(), leftIssue.getType());
        }

        private int compareByType(Issue lhs, Issue rhs, IssueType issueType) {
            byte b;
            switch(issueType) {
                case Critical:
                case Warning:
                    // Oldest date first.
                    return lhs.getDate().compareTo(rhs.getDate());
                case Info:
                    // Summaries without a rank count as 0, so they sort before the summary ranked
                    // 60.
                    int leftOrder = IssueListAdapter.getOrder(lhs);
                    int rightOrder = IssueListAdapter.getOrder(rhs);
                    if (leftOrder < rightOrder) {
                        return -1;
                    }
                    if (leftOrder > rightOrder) {
                        return 1;
                    }
                    return 0;
                default:
                    // Unhandled types are logged and compare as equal, so they keep no defined
                    // order among themselves.
                    KMSLog.warn(IssueListAdapter.TAG, decodeString(b = keyTable[5], b, b).intern() + issueType);
                    return 0;
            }
        }
    }

    public interface IssueListSource {
        List<? extends IssueListItem> getItems();
    }

    static {
        orderMap.put(AntivirusLastScanIssue.SUMMARY, 60);
    }

    public IssueListAdapter(Context context, IssueListSource issueListSource) {
        // The list is sorted once here, right after the source items are loaded.
        super(context, issueListSource.getItems(), false);
        this.source = issueListSource;
        sort();
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        for (IssueListItem issueListItem : getItemsView()) {
            issueListItem.saveState(savedInstanceState);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        boolean updated = false;
        for (IssueListItem issueListItem : getItemsView()) {
            // The |= runs restoreState on every item, since it does not short-circuit, and records
            // whether any item changed.
            updated |= issueListItem.restoreState(savedInstanceState);
        }
        if (updated) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected Comparator<? super IssueListItem> getComparator() {
        return new IssueComparator();
    }

    @Override
    public void onEvent(IssueEvent ca) {
        Issue issue = ca.getIssue();
        // Items see the event before the list changes, so a removed item still gets it.
        for (IssueListItem issueListItem : getItemsView()) {
            issueListItem.onEvent(ca);
        }
        switch (ca.getValue()) {
            case Changed:
                // A premium issue is taken out on change; a non-premium one is added only if it
                // isn't listed yet.
                if (issue.isPremium()) {
                    removeIssue(issue);
                    break;
                }
                if (indexOfIssue(issue) < 0) {
                    add(issue.getPresenter());
                    break;
                }
                break;
            case Removed:
                removeIssue(issue);
                break;
            case Added:
                // Skipping issues already present keeps an issue from appearing twice.
                if (!issue.isPremium() && indexOfIssue(issue) < 0) {
                    add(issue.getPresenter());
                    break;
                }
                break;
            case UpdatedAll:
                clear();
                addAll(this.source.getItems());
                sort();
                break;
        }
        // Runs after every event, including event values that match no case.
        notifyDataSetChanged();
    }

    /**
     * Reloads from the source, in the adapter's order.
     */
    public void firstItem() {
        // Same reload as UpdatedAll, but it forwards no event to the items.
        clear();
        addAll(this.source.getItems());
        sort();
        notifyDataSetChanged();
    }

    private void removeIssue(Issue issue) {
        int index = indexOfIssue(issue);
        // Does nothing if the issue isn't listed.
        if (index >= 0) {
            removeAt(index);
        }
    }

    private int indexOfIssue(Issue issue) {
        // Linear scan using equals on each item's issue; returns -1 when there is no match.
        List<IssueListItem> items = getItemsCopy();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getNotSelectedTextColorRes().equals(issue)) {
                return i;
            }
        }
        return -1;
    }

    private static int getOrder(Issue issue) {
        Integer order = orderMap.get(issue.getSummary());
        if (order == null) {
            return 0;
        }
        return order;
    }
}
