package app.core;

/**
 * Receives what happens to the in-app messages by id: a news message is due (onDelete) or has
 * gone (onAdd), a licence notice is due (onUpdate), gone (onRemove) or to be taken down
 * (onStart); clear() posts again all that is due.
 */
public interface EventSink {
    void onDelete(long id);

    void onUpdate(long id);

    void onAdd(InAppMessage message);

    void onRemove(long id);

    void onStart(long id);

    void clear();
}
