package app.core;

import java.util.List;

/**
 * The store of in-app messages: the messages (records) and the licence notices (summaries) shown
 * from them.
 */
public interface EventStore {
    long insertRecord(InAppMessage message);

    long insertSummary(ActionMessage message);

    void removeSummary(long id);

    void deleteRecord(long id);

    InAppMessage getRecord(long id);

    ActionMessage getSummary(long id);

    ActionMessage getLatestSummary();

    List<InAppMessage> getRecords();

    void markUploaded(long id);

    void deleteSummary(long id);
}
