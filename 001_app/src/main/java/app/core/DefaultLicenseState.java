/*
 * Supplies a fixed, inactive license state for use when no real license data is present: every
 * query returns a constant, and the info object is a NullLicenseInfo whose timestamp also serves
 * as the expiry.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

public class DefaultLicenseState implements LicenseDetails {
    /**
     * Shared by getInfo and getExpiryMillis, so both report the same placeholder values.
     */
    private final NullLicenseInfo defaults = new NullLicenseInfo();

    @Override
    public LicenseDetails.LicenseInfo2 getInfo() {
        return this.defaults;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public int getLevel() {
        return -1;
    }

    @Override
    public void refresh() {
    }

    @Override
    public LicensingStatus getStatus() {
        return LicensingStatus.UnknownStatus;
    }

    /**
     * Returns true even though isActive is false, so callers that check only validity accept this
     * state.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public long getLastCheck() {
        return -1L;
    }

    @Override
    public long getStartTime() {
        return -1L;
    }

    @Override
    public long getExpiryMillis() {
        // NullLicenseInfo.getTimestamp returns 0, so the expiry here is the epoch, unlike the -1
        // returned by the other time getters.
        return this.defaults.getTimestamp();
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public  boolean isOffline() {
        return true;
    }
}
