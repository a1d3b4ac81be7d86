package com.norsavia.antivirus;

/**
 * Told when a batch of monitor scans starts and stops; the argument names the monitor that runs it.
 */
public interface MonitoringListener {
    void onMonitorStart(int source);

    void onMonitorStop(int source);
}
