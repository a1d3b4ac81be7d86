/*
 * Process-wide entry point for root checks that owns two detectors and forwards each check result
 * to the statistics plugin when one is available. checkRoot consults the scanner and may throw a
 * license violation, while the deprecated isRoot consults the other detector; both report the
 * outcome before returning it.
 */
package com.norsavia.rootdetector;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import app.core.RootDetector2;
import app.core.VirusScanner;

/**
 * Management class for root detection
 */
@PublicAPI
public final class RootDetector
{
    @NotObfuscated
    private final RootDetector2 mRootDetector;
    private final VirusScanner detector;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile RootDetector instance;

    private RootDetector() {
        mRootDetector = new RootDetector2();
        detector = new VirusScanner();
    }

    /**
     * Get instance
     * @return instance of RootDetector
     */
    public static RootDetector getInstance() {
        if (instance == null) {
            synchronized(RootDetector.class) {
                if (instance == null) {
                    instance = new RootDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Start root check and send statistics for it
     * @return true if rooted
     */
   public boolean checkRoot() throws com.norsavia.license.SdkLicenseViolationException {
       boolean isRooted = detector.scanForThreats();
       KfpStatisticPluginImpl statPlugin = KfpStatisticPluginImpl.getInstance();
       // The plugin's getInstance may return null, in which case the check still returns its
       // result but nothing is reported.
       if (statPlugin != null) {
           statPlugin.reportRootCheck(isRooted);
       }

       return isRooted;
   }

    /**
     * Return root status
     *
     * @return true if rooted
     */
    @Deprecated
    public boolean isRoot()
    {
        boolean isRooted = mRootDetector.isRooted();
        KfpStatisticPluginImpl statPlugin = KfpStatisticPluginImpl.getInstance();
        if (statPlugin != null) {
            statPlugin.reportRootCheck(isRooted);
        }

        return isRooted;
    }
}
