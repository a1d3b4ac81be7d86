package app.core;

/**
 * Where the in-app message sync (ContentManager) hands its due messages: a due news message or
 * licence notice is kept in the message store, and its id, the store's row id, is the message id
 * the sync keeps; the notifier posts it. A withdrawn message leaves the store and its notification.
 */
public class IpmMessageCenter implements ScheduleTimes {
    private final EventStore store;
    private final EventSink sink;

    public IpmMessageCenter(EventStore store, EventSink sink) {
        this.store = store;
        this.sink = sink;
    }

    /** A news message is due: stored and posted; its row id comes back (-1 when it could not be stored). */
    @Override
    public long resolveTime(InAppMessage item) {
        long id = store.insertRecord(item);
        if (id >= 0) {
            sink.onDelete(id);
        }
        return id;
    }

    /** A licence notice is due: stored and posted; its row id comes back. */
    @Override
    public long resolveTimeRef(ActionMessage item) {
        long id = store.insertSummary(item);
        if (id >= 0) {
            sink.onUpdate(id);
        }
        return id;
    }

    /** The news message with this id is withdrawn (removeSummary clears the news messages' table). */
    @Override
    public void setDeadline(long value) {
        InAppMessage message = store.getRecord(value);
        if (message != null) {
            sink.onAdd(message);
            store.removeSummary(value);
        }
    }

    /** The licence notice with this id is withdrawn (deleteRecord clears the notices' table). */
    @Override
    public void setExpiryTime(long expiration) {
        sink.onRemove(expiration);
        store.deleteRecord(expiration);
    }

    // The sync hands its listeners for a news message or licence notice the user has seen, and
    // takes them back when it stops. They are not kept yet: IpmManager, which the news view and the
    // licence notice tell when a message is shown or read, writes only the store and does not reach
    // this side. Nothing calls the last three.
    @Override
    public void setDeadlineDate(MessageCallback deadlineCallback) {
    }

    @Override
    public void setLastRunDate(MessageCallback callback) {
    }

    @Override
    public void setCreatedDate(MessageCallback caller) {
    }

    @Override
    public void setExpiryDate(MessageCallback caller) {
    }

    @Override
    public void setCreatedTime(long created) {
    }

    @Override
    public void setLastRun(long mainDate) {
    }

    @Override
    public void setModifiedTime(long identifier) {
    }
}
