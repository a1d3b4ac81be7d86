/*
 * Gives the listener dispatcher its connection state by asking the client manager, and always
 * returns null for the bundle.
 */
package app.core;

import android.os.Bundle;

class StateSource implements ListenerDispatcher.DispatcherCallbacks {

    final ClientManager engine;

    StateSource(ClientManager engine) {
        this.engine = engine;
    }

    @Override
    public Bundle getBundle() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return engine.isConnected();
    }
}
