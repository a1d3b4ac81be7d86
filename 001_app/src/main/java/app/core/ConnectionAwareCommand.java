package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * A command that goes on after start (alarm, locate). Its queue item stays until the session is
 * closed; closing it tells the queue the item is done.
 */
public abstract class ConnectionAwareCommand extends Command {
    private final Session session;

    protected ConnectionAwareCommand(AntiThiefCommandType type, SyncListener listener) {
        super(type);
        this.session = new Session(listener);
    }

    protected abstract void execute();

    @Override
    protected void runCommand() {
        execute();
    }

    @Override
    protected void onRejected() {
        closeSession();
    }

    protected Session getSession() {
        return session;
    }

    void closeSession() {
        session.close();
    }

    @Override
    public boolean isActive() {
        return session.isClosed();
    }

    static final class Session {
        private final SyncListener listener;
        private boolean closed;

        Session(SyncListener listener) {
            this.listener = listener;
        }

        synchronized void close() {
            if (!closed) {
                closed = true;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }

        synchronized boolean isClosed() {
            return closed;
        }
    }
}
