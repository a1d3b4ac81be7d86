package app.core;

/**
 * What the user did with an in-app message or licence notice, kept in the message store: a news
 * message shown is dismissed, a licence notice handled stays no longer, one read (acted on) goes.
 * The sync's listeners, kept by the message center, are told of a message seen or a notice handled.
 */
public final class IpmManager {
    private final EventStore store;
    private final IpmMessageCenter center;

    public IpmManager(EventStore store, IpmMessageCenter center) {
        this.store = store;
        this.center = center;
    }

    /** A news message was shown to the user. */
    public void onMessageShown(long messageId) {
        store.markUploaded(messageId);
        if (center != null) {
            center.onNewsSeen(messageId);
        }
    }

    /** A licence notice was closed or acted on: it is no longer kept for showing again. */
    public void markMessageHandled(long messageId) {
        store.deleteSummary(messageId);
        if (center != null) {
            center.onNoticeSeen(messageId);
        }
    }

    /** A licence notice was acted on (its link opened, the activation done): it is removed. */
    public void markMessageRead(long messageId) {
        store.deleteRecord(messageId);
    }
}
