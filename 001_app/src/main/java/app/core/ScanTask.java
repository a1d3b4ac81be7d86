/*
 * Resets the engine while holding the watcher's monitor, so `active` cannot change meanwhile; it
 * does nothing when inactive.
 */
package app.core;

class ScanTask implements Runnable {
    final MountWatcher owner;

    ScanTask(MountWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner) {
            if (owner.active) {
                owner.getEngine().reset();
            }
        }
    }
}
