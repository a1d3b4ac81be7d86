package app.core;

/**
 * The antivirus's issues as the main screen's issue list holds them: looked up by their summary,
 * and hidden from the list by their row's hide button (IssueClickListener; the row itself runs the
 * issue's refresh): the list keeps the hidden copy, which the hidden count shows again.
 */
public class ScanIssueStoreImpl implements ScanIssueStore {
    private EventBus eventBus;

    @Override
    public Issue getIssue(String id) {
        return AppRoot.getIssueManager().findIssue(id);
    }

    @Override
    public void handle(Issue issue) {
        AppRoot.getIssueManager().add(issue.hide());
    }

    @Override
    public void subscribe(EventBus eventBus) {
        this.eventBus = eventBus;
    }
}
