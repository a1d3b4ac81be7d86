package app.core;

/**
 * Unregisters both of the guard's observers, the sent-SMS observer before the call log.
 */
class ServiceStartTask implements Runnable {
    final CallSmsGuard guard;

    ServiceStartTask(CallSmsGuard guard) {
        this.guard = guard;
    }

    @Override
    public void run() {
        this.guard.smsSentObserver.unregister();
        this.guard.callLogObserver.unregister();
    }
}
