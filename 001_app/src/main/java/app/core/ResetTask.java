/*
 * Main-thread callback that clears `pendingReset` and, only while registered, starts a
 * RefreshTask2 thread to cycle monitoring.
 */
package app.core;

class ResetTask implements Runnable {
    final MountWatcher owner;

    ResetTask(MountWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.pendingReset = false;
        if (!owner.registered.get()) {
            return;
        }
        new Thread(new RefreshTask2(this)).start();
    }
}
