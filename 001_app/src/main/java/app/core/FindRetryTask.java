/*
 * Scheduled task that stops location updates on the controller enclosing the given callback, which
 * ends one timed attempt.
 */
package app.core;

class FindRetryTask implements Runnable {

    final FindDeviceController.FindCallback owner;

    FindRetryTask(FindDeviceController.FindCallback findCallback) {
        super();
        this.owner = findCallback;
    }

    @Override
    public void run() {
        owner.outer.locationProvider.stop();
    }
}
