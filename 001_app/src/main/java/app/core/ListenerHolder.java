package app.core;

/** Holds the channel listener type of the wearable data layer. */
public interface ListenerHolder {

    /** Told when a channel to a node opens, closes, or one of its directions closes. */
    interface Listener {
        void onInsert(Envelope channel, int closeReason, int appErrorCode);

        void onRemove(Envelope channel);

        void onMove(Envelope channel, int closeReason, int appErrorCode);

        void onChange(Envelope channel, int closeReason, int appErrorCode);
    }
}
