package app.core;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's fixed settings for this build: which statistics and reports it may send, the engine's
 * licence flags, and the periods of its checks (statistics cache, retries, timeouts). Nothing is
 * sent and no licence flag is granted by default; the periods are those the callers' comments
 * give as examples.
 */
public final class LicenseConfig {
    private static final LicenseConfig INSTANCE = new LicenseConfig();

    private LicenseConfig() {
    }

    public static LicenseConfig getInstance() {
        return INSTANCE;
    }

    /** A check waits for the SDK instead of running at once. */
    public boolean isStrictMode() {
        return false;
    }

    public boolean isTrackingEnabled() {
        return false;
    }

    public boolean isReportingEnabled() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isOfflineAllowed() {
        return false;
    }

    public boolean isTrialAllowed() {
        return false;
    }

    public boolean isActivated() {
        return false;
    }

    /** How long the program must have been in use before the root state is reported. */
    public long getTrialExpireTime() {
        return TimeUnit.DAYS.toMillis(7);
    }

    public long getRetentionMillis() {
        return TimeUnit.DAYS.toMillis(1);
    }

    public long getGracePeriod() {
        return TimeUnit.HOURS.toMillis(1);
    }

    public long getCacheTtl() {
        return TimeUnit.DAYS.toMillis(1);
    }

    public long getTimeoutMillis() {
        return TimeUnit.HOURS.toMillis(1);
    }

    public long getRetryDelay() {
        return TimeUnit.DAYS.toMillis(1);
    }

    public int getBuildNumber() {
        return 1;
    }

    /** The components the bases update asks for, as one delimited list (BaseUpdater drops its meta entries from it); none here. */
    public String getVendorName() {
        return "";
    }

    /** Whether this build is the higher product tier: it is not, so TierFeatureCheck asks for licence flag 24. */
    public boolean isHigherTier() {
        return false;
    }

    /** Location accuracy (metres) good enough from a fine provider. */
    public int getMaxLicenses() {
        return 50;
    }

    /** Location accuracy (metres) good enough from a coarse provider. */
    public int getMaxDevices() {
        return 500;
    }

}
