package com.evvania.kmsshared;

/** Scans a package that was just installed. */
public class NewPackageScanRunnable extends PackageScanRunnable {
    public NewPackageScanRunnable(KMSApplication application, String sourceDir) {
        super(application, sourceDir);
    }
}
