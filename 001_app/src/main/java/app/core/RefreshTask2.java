/*
 * On its own thread, switches `enabled` off and deactivates only if the engine reports monitoring,
 * then switches it back on and reactivates. If `enabled` was already off, as after `disable`, only
 * the re-enable step runs.
 */
package app.core;

class RefreshTask2 implements Runnable {
    final ResetTask owner;

    RefreshTask2(ResetTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.enabled.compareAndSet(true, false)) {
            if (owner.owner.getEngine().isMonitoring()) {
                owner.owner.updateActive();
            }
        }
        if (owner.owner.enabled.compareAndSet(false, true)) {
            owner.owner.updateActive();
        }
    }
}
