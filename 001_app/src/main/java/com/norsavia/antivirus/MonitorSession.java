package com.norsavia.antivirus;

/**
 * A span in which the monitor reports its detections at once (AvFsMonitor.openSession); closing
 * it holds them back again until they are pushed.
 */
public final class MonitorSession {
    private final AvFsMonitor monitor;

    MonitorSession(AvFsMonitor monitor, ScreenEventListener owner) {
        this.monitor = monitor;
    }

    public void close() {
        monitor.stopMonEvents();
    }
}
