package com.norsavia.antivirus;

/**
 * Reloads the monitor when the screen comes back on: a fast reload of the loaded monitor, else a
 * full load, then the queued detections are reported.
 */
final class ScreenOnTask implements Runnable {
    private final AvFsMonitor monitor;

    ScreenOnTask(AvFsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        AvFsMonitor.getScreenOnFlag(monitor).set(true);
        if (!AvFsMonitor.isLoaded(monitor) || !AvFsMonitor.fastReloadMonitor(monitor)) {
            AvFsMonitor.refreshState(monitor);
        } else {
            AvFsMonitor.waitReloadMonitor(monitor);
        }
        AvFsMonitor.pushEvents(monitor);
    }
}
