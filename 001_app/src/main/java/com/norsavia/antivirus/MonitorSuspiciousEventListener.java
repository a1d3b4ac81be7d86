package com.norsavia.antivirus;

/**
 * Receives suspicious objects found by the real-time monitor.
 */
public interface MonitorSuspiciousEventListener {
    void onMonitorEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType);
}
