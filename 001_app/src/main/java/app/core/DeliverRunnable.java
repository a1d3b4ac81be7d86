/*
 * Runs on the main handler and hands the loader's fallback ClientConfig to its store through
 * onAdState.
 */
package app.core;

class DeliverRunnable implements Runnable {
    final ClientConfig result;
    final AdBatchLoader owner;

    DeliverRunnable(AdBatchLoader owner, ClientConfig result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.store.onAdState(result);
    }
}
