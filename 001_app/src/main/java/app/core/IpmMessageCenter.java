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

    // The sync hands its listeners for a news message or licence notice the user has seen when it
    // is made (ContentManager's constructor) and takes them back when it stops (TaskManagerImpl's
    // shutdown calls ContentManager.init); IpmManager tells them when the news view or the licence
    // notice reports a message seen.
    private volatile MessageCallback newsListener;
    private volatile MessageCallback licenseListener;

    @Override
    public void setDeadlineDate(MessageCallback deadlineCallback) {
        newsListener = deadlineCallback;
    }

    @Override
    public void setLastRunDate(MessageCallback callback) {
        licenseListener = callback;
    }

    @Override
    public void setCreatedDate(MessageCallback caller) {
        if (licenseListener == caller) {
            licenseListener = null;
        }
    }

    @Override
    public void setExpiryDate(MessageCallback caller) {
        if (newsListener == caller) {
            newsListener = null;
        }
    }

    /** The user has seen the news message with this id. */
    void onNewsSeen(long messageId) {
        MessageCallback listener = newsListener;
        if (listener != null) {
            listener.onShown(messageId);
        }
    }

    /** The user has handled or read the licence notice with this id. */
    void onNoticeSeen(long messageId) {
        MessageCallback listener = licenseListener;
        if (listener != null) {
            listener.onShown(messageId);
        }
    }

    // Nothing calls the last three.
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
