package com.norsavia.antivirus;

/**
 * Runs a short while after the last screen event: reports the detections the monitor queued while
 * its events were held back, and clears the pending mark.
 */
final class DelayedMonitorTask implements Runnable {
    private final AvFsMonitor monitor;

    DelayedMonitorTask(AvFsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.scanScheduled = false;
        if (AvFsMonitor.getEnabledFlag(monitor).get()) {
            AvFsMonitor.pushEvents(monitor);
        }
    }
}
