package app.core;

/** The antivirus's issues (last scan, new objects to scan, ...): looked up by id and acted on. */
public interface ScanIssueStore {
    Issue getIssue(String id);

    void handle(Issue issue);

    void subscribe(EventBus eventBus);
}
