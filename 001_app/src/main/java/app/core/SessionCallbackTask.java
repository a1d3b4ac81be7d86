package app.core;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Hands one session state change to one registered callback.
 */
final class SessionCallbackTask implements Runnable {
    final SessionCallbackDispatcher dispatcher;
    final Session.StatusCallback callback;
    final SessionState state;
    final Exception exception;

    SessionCallbackTask(SessionCallbackDispatcher dispatcher, Session.StatusCallback callback,
            SessionState state, Exception exception) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.state = state;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.call(dispatcher.session, state, exception);
    }
}
