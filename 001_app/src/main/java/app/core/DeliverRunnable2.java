/*
 * When run, asks the coordinator's apiAvailability to cancel notifications for the coordinator's
 * context.
 */
package app.core;

class DeliverRunnable2 implements Runnable {

    final SignInCoordinator owner;

    DeliverRunnable2(SignInCoordinator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.apiAvailability.cancelNotifications(owner.context);
    }
}
