package com.norsavia.antivirus;

import android.content.pm.ApplicationInfo;

/**
 * An on-demand or on-access scanner. flags choose what is scanned (archives, cloud check, skip
 * riskware, ...); cureMode what is done with a detected object (2 report, 5 cure or delete). The
 * listener is told about each object; a listener answering 2 stops the scan. When a listener is
 * given for suspicious objects, heuristic verdicts are reported to it instead.
 */
public interface Scanner {
    void scanFile(String path, int flags, int cureMode, ScannerEventListener listener, boolean recursive);

    void scanFile(String path, int flags, int cureMode, ScannerEventListener listener,
                  ScannerSuspiciousEventListener suspiciousListener, boolean recursive);

    void scanFolder(String path, int flags, int cureMode, ScannerEventListener listener,
                    String[] excludePaths, boolean recursive);

    void scanFolder(String path, int flags, int cureMode, ScannerEventListener listener,
                    ScannerSuspiciousEventListener suspiciousListener, String[] excludePaths, boolean recursive);

    void scanInstalledApplication(ApplicationInfo applicationInfo, int cureMode, ScannerEventListener listener,
                                  ScannerSuspiciousEventListener suspiciousListener, boolean recursive, int flags);

    boolean isDirectory(String path);

    /** The number of files under rootPath, leaving out excludePaths. */
    int getFilesCount(String rootPath, String[] excludePaths);

    void stopScan();

    void pauseScan();

    void resumeScan();

    boolean isPaused();
}
