package com.evvania.kmsshared;

/** Scans a package off the caller's thread, then announces it as added. */
public class AsyncScanRunnable extends PackageScanRunnable {
    private final String packageName;

    public AsyncScanRunnable(KMSApplication application, String packageName, String sourceDir) {
        super(application, sourceDir);
        this.packageName = packageName;
    }

    @Override
    public void run() {
        super.run();
        application.handlePackageAdded(packageName, sourceDir);
    }
}
