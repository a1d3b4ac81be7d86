package com.evvania.kmsshared;

import com.evvania.kmsshared.settings.AntiTheftSettings;

/** Scans a package found installed (the anti-theft settings that asked for it are not kept). */
public class InstalledPackageScanRunnable extends PackageScanRunnable {
    public InstalledPackageScanRunnable(KMSApplication application, AntiTheftSettings settings, String sourceDir) {
        super(application, sourceDir);
    }
}
