package com.norsavia.antivirus;

/**
 * Told by the native object scanner about each scanned file: result 0 clean, 1 a threat named
 * virusName was found in it. The answer goes back to the engine; 2 stops the scan.
 */
public interface ScanCallback {
    int onScanResult(int result, int threatLevel, String objectName, String virusName, String path,
                     ThreatType threatType);
}
