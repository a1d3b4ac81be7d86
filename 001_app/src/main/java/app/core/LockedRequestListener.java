package app.core;

/**
 * Binds one request and its code so the asynchronous status is routed back with them under
 * engine.lock.
 */
class LockedRequestListener implements ApiClient.ClientOptions {
    final RequestEngine engine;
    final Request2 request;
    final int requestCode;

    LockedRequestListener(RequestEngine engine, Request2 request, int requestCode) {
        this.engine = engine;
        this.request = request;
        this.requestCode = requestCode;
    }

    @Override
    public void onRequestResult(Status result) {
        engine.lock.lock();
        try {
            engine.currentState.dispatch(result, request, requestCode);
        } finally {
            engine.lock.unlock();
        }
    }
}
