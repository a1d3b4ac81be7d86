/*
 * Runnable that fans one session state change out to the session's status callbacks. For each
 * registered callback it wraps the stored state and exception in a SessionCallbackTask and hands
 * it to runWithHandlerOrExecutor together with the session's handler, so each callback runs as its
 * own task.
 */
package app.core;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * 通过会话的 handler 或 executor 分发状态回调。
 */
public class SessionCallbackDispatcher implements Runnable {

    private final SessionState state;
    private final Exception exception;
    final Session session;

    public SessionCallbackDispatcher(final Session session,
                                     final SessionState state, final Exception exception) {
        this.session = session;
        this.state = state;
        this.exception = exception;
    }

    @Override
    public void run() {
        for (final Session.StatusCallback call : session.callbacks) {
            final Runnable runCode = new SessionCallbackTask(this, call,
                    state, exception);
            Session.runWithHandlerOrExecutor(session.handler, runCode);
        }
    }
}
