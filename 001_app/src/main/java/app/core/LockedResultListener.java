/*
 * Routes connection callbacks into the client manager's current state under the manager's lock: a
 * suspension code goes to onIntEvent and the connected bundle goes to onBundleEvent.
 */
package app.core;

import android.os.Bundle;

class LockedResultListener implements ApiClient.ConnectedCallbacks {
    final ClientManager engine;

    LockedResultListener(ClientManager engine) {
        this.engine = engine;
    }

    @Override
    public void onConnectionSuspended(int value) {
        // The finally block releases the lock even when the state handler throws.
        engine.lock.lock();
        try {
            engine.currentState.onIntEvent(value);
        } finally {
            engine.lock.unlock();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        engine.lock.lock();
        try {
            engine.currentState.onBundleEvent(bundle);
        } finally {
            engine.lock.unlock();
        }
    }
}
