package app.core;

/**
 * Loads the ids both of the guard's observers already know, the sent-SMS observer before the call log.
 */
class ServiceStartTask implements Runnable {
    final CallSmsGuard guard;

    ServiceStartTask(CallSmsGuard guard) {
        this.guard = guard;
    }

    @Override
    public void run() {
        this.guard.smsSentObserver.loadKnownIds();
        this.guard.callLogObserver.loadKnownIds();
    }
}
