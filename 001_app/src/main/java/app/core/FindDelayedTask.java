/*
 * Scheduled task that restarts the find sequence by calling start on the controller that encloses
 * the given callback.
 */
package app.core;

class FindDelayedTask implements Runnable {

    final FindDeviceController.FindCallback owner;

    FindDelayedTask(FindDeviceController.FindCallback findCallback) {
        super();
        this.owner = findCallback;
    }

    @Override
    public void run() {
        owner.outer.start();
    }
}
