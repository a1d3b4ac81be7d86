package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

/**
 * The details of a store purchase that waits for its activation (LicenseActivator): its dates
 * come from the stored purchase time (LicenseDates); it holds until the purchase's end date.
 */
public class LicenseStatusImpl implements LicenseDetails {
    private final LicenseDates dates = new LicenseDates();

    @Override
    public LicenseDetails.LicenseInfo2 getInfo() {
        return dates;
    }

    @Override
    public boolean isValid() {
        return !isExpired();
    }

    @Override
    public boolean isExpired() {
        return dates.getSize() < System.currentTimeMillis();
    }

    @Override
    public long getExpiryMillis() {
        return dates.getSize();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isOffline() {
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
    public int getLevel() {
        return -1;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public void refresh() {
    }

    @Override
    public LicensingStatus getStatus() {
        return LicensingStatus.UnknownStatus;
    }
}
