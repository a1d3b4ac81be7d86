package com.evvania.kmsshared;

/** Scans the target the user chose (a file or a folder of the named device). */
public class TargetScanTask implements Runnable {
    private final ScanTarget target;

    public TargetScanTask(ScanTarget target, String deviceLabel) {
        this.target = target;
    }

    @Override
    public void run() {
        if (KMSApplication.avScanner != null && target != null) {
            KMSApplication.avScanner.scanFolder(target.path, 2, null);
        }
    }
}
