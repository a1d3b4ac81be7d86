package app.core;

/**
 * The antivirus's issues as the main screen's issue list holds them: looked up by their summary,
 * and acted on (an issue's refresh does what the issue asks for, e.g. opens its screen).
 */
public class ScanIssueStoreImpl implements ScanIssueStore {
    private EventBus eventBus;

    @Override
    public Issue getIssue(String id) {
        return AppRoot.getIssueManager().findIssue(id);
    }

    @Override
    public void handle(Issue issue) {
        issue.refresh();
    }

    @Override
    public void subscribe(EventBus eventBus) {
        this.eventBus = eventBus;
    }
}
