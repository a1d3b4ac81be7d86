package com.evvania.kmsshared;

/** Scans one package file with the antivirus scanner, if one has been created. */
abstract class PackageScanRunnable implements Runnable {
    protected final KMSApplication application;
    protected final String sourceDir;

    PackageScanRunnable(KMSApplication application, String sourceDir) {
        this.application = application;
        this.sourceDir = sourceDir;
    }

    @Override
    public void run() {
        if (KMSApplication.avScanner != null && sourceDir != null) {
            KMSApplication.avScanner.scanFile(sourceDir, 1);
        }
    }
}
