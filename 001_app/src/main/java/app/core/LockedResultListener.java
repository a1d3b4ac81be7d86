package app.core;

import android.os.Bundle;

class LockedResultListener implements ApiClient.ClientArgs {
    final RequestEngine engine;

    LockedResultListener(RequestEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onIntResult(int value) {
        // currentState is read and called under the lock; finally releases it even if the handler
        // throws.
        engine.lock.lock();
        try {
            engine.currentState.onIntEvent(value);
        } finally {
            engine.lock.unlock();
        }
    }

    @Override
    public void onBundleResult(Bundle bundle) {
        engine.lock.lock();
        try {
            engine.currentState.onBundleEvent(bundle);
        } finally {
            engine.lock.unlock();
        }
    }
}
