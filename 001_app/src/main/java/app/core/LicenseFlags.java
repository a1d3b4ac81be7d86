package app.core;

/**
 * The licence facts of the suite settings that LicenseData2 carries: terms accepted, trial
 * already used, user notified, and the time the licence runs until.
 */
public final class LicenseFlags {
    private final boolean acceptedTerms;
    private final boolean trialUsed;
    private final boolean notified;
    private final long licenseUntil;

    public LicenseFlags(boolean acceptedTerms, boolean trialUsed, boolean notified, long licenseUntil) {
        this.acceptedTerms = acceptedTerms;
        this.trialUsed = trialUsed;
        this.notified = notified;
        this.licenseUntil = licenseUntil;
    }
}
