package app.core;

/**
 * A listener handed to an engine service as a call argument; valid until released.
 */
public final class CallbackRegistration {
    private volatile ResultListener3 listener;

    CallbackRegistration(ResultListener3 listener) {
        this.listener = listener;
    }

    /** Sends one record to the listener; false when it is released or did not take it. */
    boolean send(RemoteReply reply, ResponseHandle sink) {
        ResultListener3 l = listener;
        if (l == null) {
            return false;
        }
        l.onReply(reply, sink);
        return true;
    }

    /** A registration kept by the service beyond the call keeps the listener. */
    CallbackRegistration keep() {
        return new CallbackRegistration(listener);
    }

    public void release() {
        listener = null;
    }
}
