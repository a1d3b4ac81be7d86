package com.evvania.kmsshared;

import com.evvania.kmsshared.settings.AntiTheftSettings;

/** Scans a package found installed, with the anti-theft settings that asked for it. */
public class InstalledPackageScanRunnable extends PackageScanRunnable {
    private final AntiTheftSettings settings;

    public InstalledPackageScanRunnable(KMSApplication application, AntiTheftSettings settings, String sourceDir) {
        super(application, sourceDir);
        this.settings = settings;
    }
}
