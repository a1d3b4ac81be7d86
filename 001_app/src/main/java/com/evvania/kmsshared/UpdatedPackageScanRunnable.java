package com.evvania.kmsshared;

/** Scans a package that was just updated. */
public class UpdatedPackageScanRunnable extends PackageScanRunnable {
    public UpdatedPackageScanRunnable(KMSApplication application, String sourceDir) {
        super(application, sourceDir);
    }
}
