/*
 * Closes the activity held by an AntiTheftSetupTask; that task posts this runnable to the UI
 * thread.
 */
package app.core;

class FinishActivityTask implements Runnable {

    final AntiTheftSetupTask task;

    FinishActivityTask(AntiTheftSetupTask antiTheftSetupTask) {
        this.task = antiTheftSetupTask;
    }

    @Override
    public void run() {
        task.activity.finish();
    }
}
