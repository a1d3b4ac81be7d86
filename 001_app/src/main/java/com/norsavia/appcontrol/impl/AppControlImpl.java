package com.norsavia.appcontrol.impl;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.EmulatorManager;

import app.core.VirusDetectionHandler;

/**
 * The SDK's control of newly installed apps: processPackage runs a new app in the emulator
 * (002_com, through EmulatorManager) and hands each threat the run finds to the installation
 * monitor's detection handler (VirusDetectionHandler), which reports it and alerts the user.
 */
public class AppControlImpl {

    /** Blocks until the emulator reports its result or trouble, or its time is up. */
    public static void processPackage(String packageName) throws InterruptedException {
        EmulatorManager.難經本義().checkApplication(packageName, null, new DetectionListener(), 0);
    }

    /** Passes the emulator's detections (event 1) to the detection handler. */
    static final class DetectionListener implements ScannerEventListener {
        private final VirusDetectionHandler handler = new VirusDetectionHandler();

        @Override
        public int onScanEvent(int eventType, int eventId, ThreatInfo threatInfo, ThreatType threatType) {
            if (eventType == 1) {
                handler.onVirusDetected(threatInfo, threatType);
            }
            return 0;
        }
    }
}
