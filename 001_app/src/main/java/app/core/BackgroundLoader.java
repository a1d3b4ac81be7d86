package app.core;

/**
 * Fills both observers' known-id snapshots on a background thread.
 */
class BackgroundLoader implements Runnable {

    final CallLogMonitor owner;

    BackgroundLoader(CallLogMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.inboxObserver.loadKnownIds();
        owner.callLogObserver.loadKnownIds();
    }
}
