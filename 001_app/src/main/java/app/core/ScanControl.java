/*
 * Static front for one shared ScanController: every method forwards to it, so scan options,
 * listeners and counts are process-wide. startScan always passes fullDepth as false, while
 * startScanFull lets the caller choose. Both return the thread the controller gives back.
 */
package app.core;

import com.norsavia.antivirus.Scanner;
import com.evvania.kmsshared.Utils;

public class ScanControl {
    private static ScanController controller = new ScanController();

    public static void setAction(int scanType, boolean fullScan) {
        controller.setScanOptions(scanType, fullScan);
    }

    public static boolean isScanRunning() {
        return controller.isScanning();
    }

    /**
     * Synchronized on the class, as startScan is; the listener is passed to addListener.
     */
    public synchronized static void setListener(ScanProgressListener listener) {
        controller.addListener(listener);
    }

    public static void cancel() {
        controller.cancelScan();
    }

    public static int getScanType() {
        return controller.getScanType();
    }

    /**
     * Reports the controller's detected count.
     */
    public static int getProgress() {
        return controller.getDetectedCount();
    }

    /**
     * Reports the controller's total threat count, whereas getThreatCount returns its plain threat
     * count.
     */
    public static int getErrorCount() {
        return controller.getTotalThreatCount();
    }

    public static void resetAction() {
        controller.resumeScanning();
    }

    public static int getThreatCount() {
        return controller.getThreatCount();
    }

    /**
     * Formats the controller's scan duration as text through Utils.formatDuration.
     */
    public static String getLastReport() {
        final long duration = controller.getScanDuration();
        return Utils.formatDuration(duration);
    }

    public synchronized static Thread startScan(Scanner kavScanner, int scanType, String scanProfilePath, boolean fullScan, boolean isMemoryScan, BlockListenerRegistry listener) {
        return ScanControl.startScanFull(kavScanner, scanType, scanProfilePath, false, fullScan, isMemoryScan, listener);
    }

    public static Thread startScanFull(Scanner kavScanner, int scanType, String scanProfilePath, boolean fullDepth, boolean fullScan, boolean isMemoryScan, BlockListenerRegistry listener) {
        return controller.startScan(kavScanner, scanType, scanProfilePath, fullDepth, fullScan, isMemoryScan, listener);
    }

}
