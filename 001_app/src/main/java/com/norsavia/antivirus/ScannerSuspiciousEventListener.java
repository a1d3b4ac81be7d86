package com.norsavia.antivirus;

/**
 * Receives objects a scan finds suspicious rather than malicious.
 */
public interface ScannerSuspiciousEventListener {
    void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType suspiciousThreatType);
}
