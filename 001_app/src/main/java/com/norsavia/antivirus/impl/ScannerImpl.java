package com.norsavia.antivirus.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import com.norsavia.antivirus.ScanCallback;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.io.File;

import app.core.ChannelFactory;
import app.core.LibraryPaths;
import app.core.ThreatClassifier;
import app.core.ThreatRecord;
import app.core.ThreatRecord2;

/**
 * The scanner AntivirusImpl hands out: runs the native object scanner over a file, a folder or an
 * installed application and turns each native callback into scanner events for the listener.
 * <p>
 * Events sent: 5 before an object, 1 for a threat found in it, 0 and 2 (status 0 clean, 1 threat)
 * after it. A listener answering 2 (or stopScan) stops the scan, which then ends normally. A
 * negative native result (the path or the bases are missing) becomes a ScannerRuntimeException
 * with that code; for an installed application it is only the last error message, which
 * ScanController reads per app before it goes on to the next.
 */
public class ScannerImpl implements Scanner {
    /** Timeout of the cloud check connection (HttpScanParams), in milliseconds. */
    private static final int CLOUD_TIMEOUT_MS = 30000;

    private final String basesPath;

    private com.norsavia.antivirus.AvObjectScanner nativeScanner;

    private final Object pauseLock = new Object();
    private volatile boolean paused;
    private volatile boolean stopped;

    private volatile String lastErrorMessage;
    private int scannedCount;
    private int threatCount;

    public ScannerImpl(Context context, ChannelFactory environment, String appId, String basesPath,
                       LibraryPaths settings, Signature[] signatures, AvObjectScanner.ScannerType type) {
        this.basesPath = basesPath;
    }

    public static int 僅輸入原文() {
        return CLOUD_TIMEOUT_MS;
    }

    /** The error of the last scan call, or null when it ended normally. */
    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    /** Counts of the last scan call, or null when it scanned nothing. */
    public String getScanSummary() {
        if (scannedCount == 0) {
            return null;
        }
        return "scanned " + scannedCount + ", threats " + threatCount;
    }

    private synchronized com.norsavia.antivirus.AvObjectScanner getNativeScanner() {
        if (nativeScanner == null) {
            try {
                nativeScanner = new com.norsavia.antivirus.AvObjectScanner(basesPath, 0);
            } catch (Exception e) {
                lastErrorMessage = e.getMessage();
                throw new ScannerRuntimeException(-1);
            }
        }
        return nativeScanner;
    }

    @Override
    public void scanFile(String path, int flags, int cureMode, ScannerEventListener listener, boolean recursive) {
        scanFile(path, flags, cureMode, listener, null, recursive);
    }

    @Override
    public void scanFile(String path, int flags, int cureMode, ScannerEventListener listener,
                         ScannerSuspiciousEventListener suspiciousListener, boolean recursive) {
        run(path, null, null, flags, cureMode, listener, suspiciousListener, false);
    }

    @Override
    public void scanFolder(String path, int flags, int cureMode, ScannerEventListener listener,
                           String[] excludePaths, boolean recursive) {
        scanFolder(path, flags, cureMode, listener, null, excludePaths, recursive);
    }

    @Override
    public void scanFolder(String path, int flags, int cureMode, ScannerEventListener listener,
                           ScannerSuspiciousEventListener suspiciousListener, String[] excludePaths,
                           boolean recursive) {
        run(path, null, excludePaths, flags, cureMode, listener, suspiciousListener, true);
    }

    @Override
    public void scanInstalledApplication(ApplicationInfo applicationInfo, int cureMode,
                                         ScannerEventListener listener,
                                         ScannerSuspiciousEventListener suspiciousListener,
                                         boolean recursive, int flags) {
        run(applicationInfo.sourceDir, applicationInfo.packageName, null, flags, cureMode, listener,
                suspiciousListener, false);
    }

    private void run(String path, String packageName, String[] excludePaths, int flags, int cureMode,
                     ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener,
                     boolean folder) {
        lastErrorMessage = null;
        scannedCount = 0;
        threatCount = 0;
        stopped = false;
        com.norsavia.antivirus.AvObjectScanner scanner = getNativeScanner();
        int result;
        synchronized (scanner) {
            scanner.setCallback(new Callback(path, packageName, listener, suspiciousListener));
            scanner.setScanningMode(flags, cureMode);
            result = folder ? scanner.scanFolder(path, flags, excludePaths) : scanner.scanFile(path, flags);
            scanner.setCallback(null);
        }
        if (result < 0) {
            lastErrorMessage = "scan of " + path + " ended with " + result;
            if (packageName == null) {
                throw new ScannerRuntimeException(result);
            }
        }
    }

    @Override
    public boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    @Override
    public int getFilesCount(String rootPath, String[] excludePaths) {
        // Not under the scan's lock: ScanController counts (FileCountTask) while this scanner scans.
        return getNativeScanner().getFilesCount(rootPath, excludePaths);
    }

    @Override
    public void stopScan() {
        stopped = true;
        resumeScan();
    }

    @Override
    public void pauseScan() {
        paused = true;
    }

    @Override
    public void resumeScan() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused && !stopped) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Turns the native callbacks of one scan call into listener events. */
    private final class Callback implements ScanCallback {
        private final String rootPath;
        private final String packageName;
        private final ScannerEventListener listener;
        private final ScannerSuspiciousEventListener suspiciousListener;

        Callback(String rootPath, String packageName, ScannerEventListener listener,
                 ScannerSuspiciousEventListener suspiciousListener) {
            this.rootPath = rootPath;
            this.packageName = packageName;
            this.listener = listener;
            this.suspiciousListener = suspiciousListener;
        }

        private ThreatInfo threat(String virusName, String objectName, String path) {
            String filePath = path != null ? path : rootPath;
            if (packageName != null) {
                return new ThreatRecord2(virusName, packageName, filePath, true, packageName, false, false);
            }
            // The program's readers take an object name equal to the file path for the file itself
            // and another name for an object inside it; the engine names the file by its own name.
            String name = filePath.endsWith("/" + objectName) ? filePath : objectName;
            return new ThreatRecord(virusName, name, filePath, VerdictType.Undefined, VerdictDanger.High, 0);
        }

        private int send(int eventType, int eventId, ThreatInfo info, ThreatType type) {
            if (listener == null) {
                return 0;
            }
            int answer = listener.onScanEvent(eventType, eventId, info, type);
            if (answer == 2) {
                stopped = true;
            }
            return answer;
        }

        @Override
        public int onScanResult(int result, int threatLevel, String objectName, String virusName,
                                String path, ThreatType threatType) {
            waitWhilePaused();
            if (stopped) {
                return 2;
            }
            scannedCount++;
            ThreatInfo objectInfo = threat(null, objectName, path);
            send(5, 0, objectInfo, ThreatType.None);
            int status = 0;
            if (result == 1) {
                ThreatInfo info = threat(virusName, objectName, path);
                SuspiciousThreatType suspicious = ThreatClassifier.parseSuspiciousType(virusName);
                if (suspicious != null && suspiciousListener != null) {
                    suspiciousListener.onScanEvent(info, suspicious);
                } else {
                    threatCount++;
                    status = 1;
                    send(1, 0, info, threatType);
                }
            }
            send(0, 0, objectInfo, ThreatType.None);
            send(2, status, objectInfo, ThreatType.None);
            return stopped ? 2 : 0;
        }
    }
}
