package com.norsavia.antivirus;

/**
 * Told by the native object scanner about each scanned object: result 1 means a threat named
 * virusName was found in object. The answer goes back to the engine; nonzero stops the scan.
 */
public interface ScanCallback {
    int onScanResult(int result, int threatLevel, String threatName, String virusName, String object,
                     ThreatType threatType);
}
