/*
 * Placeholder LicenseDetails whose methods mostly return constants: unknown status, level -1,
 * times of -1 and code 0. Only isValid and isOffline read LicenseManager3, each while holding its
 * class lock, and info and expiry come from a LicenseKeyInfo delegate.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

public class NullLicensingState implements LicenseDetails {
    LicenseInfo2 stateDelegate = new LicenseKeyInfo();

    @Override
    public LicensingStatus getStatus() {
        return LicensingStatus.UnknownStatus;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isValid() {
        boolean result;
        synchronized (LicenseManager3.class) {
            // Valid here means the current license is not a trial one.
            result = !LicenseManager3.isTrialLicense();
        }
        return result;
    }

    @Override
    public boolean isExpired() {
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
    public long getLastCheck() {
        return -1;
    }

    @Override
    public LicenseInfo2 getInfo() {
        return this.stateDelegate;
    }

    @Override
    public long getStartTime() {
        return -1;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public long getExpiryMillis() {
        // Same delegate timestamp that LicenseInfoProvider2.getSerial returns.
        return this.stateDelegate.getTimestamp();
    }

    @Override
    public boolean isOffline() {
        boolean result;
        synchronized (LicenseManager3.class) {
            // Returns LicenseManager3.isLicensed under the same lock other readers use.
            result = LicenseManager3.isLicensed();
        }
        return result;
    }
}
