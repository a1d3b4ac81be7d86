package app.core;

/**
 * The licence facts of the suite settings that LicenseData2 carries: terms accepted, trial
 * already used, user notified, and the time the licence runs until.
 */
public final class LicenseFlags extends SyncStatus {
    private final boolean acceptedTerms;
    private final boolean trialUsed;
    private final boolean notified;
    private final long licenseUntil;

    public LicenseFlags(boolean acceptedTerms, boolean trialUsed, boolean notified, long licenseUntil) {
        // Read by the in-app message rules as a SyncStatus (enabled, active, verified, timestamp).
        super(acceptedTerms, trialUsed, notified, licenseUntil);
        this.acceptedTerms = acceptedTerms;
        this.trialUsed = trialUsed;
        this.notified = notified;
        this.licenseUntil = licenseUntil;
    }
}
