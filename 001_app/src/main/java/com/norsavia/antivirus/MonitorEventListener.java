package com.norsavia.antivirus;

/**
 * Receives threats found by the real-time monitor.
 */
public interface MonitorEventListener {
    void onMonitorEvent(ThreatInfo threatInfo, ThreatType threatType);
}
