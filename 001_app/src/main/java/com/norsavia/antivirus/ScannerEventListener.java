package com.norsavia.antivirus;

/**
 * Receives the events of a scan. eventType: 0 object scanned, 1 threat detected, 2 object result
 * (eventId is the result code), 3 action requested, 5 object started, 10 object reported. The
 * return value is the listener's answer; 2 asks the scanner to stop.
 */
public interface ScannerEventListener {
    int onScanEvent(int eventType, int eventId, ThreatInfo threatInfo, ThreatType threatType);
}
