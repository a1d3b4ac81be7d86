package app.core;

import java.util.List;

/**
 * The store of in-app messages and of the action summaries shown for them (MessageRepository
 * keeps them in a database).
 */
public interface EventStore {
    long insertRecord(InAppMessage inAppMessage);

    long insertSummary(ActionMessage actionMessage);

    void removeSummary(long id);

    void deleteRecord(long id);

    InAppMessage getRecord(long id);

    ActionMessage getSummary(long id);

    ActionMessage getLatestSummary();

    List<InAppMessage> getRecords();

    void markUploaded(long id);

    void deleteSummary(long id);
}
