package com.evvania.kmsshared;

import com.norsavia.antivirus.AvObjectScanner;

/** Scans a folder with the antivirus scanner on a thread of its own. */
public final class ScanRunner {
    private ScanRunner() {
    }

    /** Starts the scan and returns its thread; without a scanner the thread does nothing. */
    public static Thread runScan(final AvObjectScanner scanner, final int judgeId, final String path) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (scanner != null) {
                    scanner.scanFolder(path, judgeId, null);
                }
            }
        });
        thread.start();
        return thread;
    }
}
