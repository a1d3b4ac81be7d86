/*
 * Forwards a connection failure to the client manager's current state, with the request and
 * request code fixed at construction, while holding the manager's lock.
 */
package app.core;

class LockedRequestListener implements ApiClient.ConnectionListener {
    final ClientManager engine;
    final ServiceApi request;
    final int requestCode;

    LockedRequestListener(ClientManager engine, ServiceApi request, int requestCode) {
        this.engine = engine;
        this.request = request;
        this.requestCode = requestCode;
    }

    @Override
    public void onConnectionFailed(Status result) {
        // The finally block releases the lock even if dispatch throws.
        engine.lock.lock();
        try {
            engine.currentState.dispatch(result, request, requestCode);
        } finally {
            engine.lock.unlock();
        }
    }
}
