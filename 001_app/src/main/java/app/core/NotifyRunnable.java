/*
 * Runs on the main handler and passes the ClientConfig built for a succeeded name to the loader's
 * store.
 */
package app.core;

class NotifyRunnable implements Runnable {
    final ClientConfig result;
    final AdBatchLoader owner;

    NotifyRunnable(AdBatchLoader owner, ClientConfig result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.store.onAdState(result);
    }
}
