/*
 * Answers LicenseProvider queries from the static state of LicenseManager3, with key, version and
 * timestamp taken from a NullLicensingState. Calls that can throw LicenseException hold the
 * LicenseManager3 class lock and return 0 when they fail, printing the stack trace. Several
 * getters return fixed values, and getLicenseItems packages a JSON report of this object together
 * with the stored payload for UcpLicenseInfoItem consumers.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.dorrarex.components.ucp.UcpLicenseStatus;
import com.dorrarex.components.ucp.UcpLicenseType;
import com.evvania.license.legacy.LicenseException;

public class LicenseInfoProvider2 extends LicenseProvider {
    private LicenseDetails licenseDetails = new NullLicensingState();

    @Override
    public boolean hasFlag(int i) {
        return LicenseManager3.isFeatureAllowed(i);
    }

    @Override
    public int getYinYangMethod() {
        // Returns 9 for a trial license and 3 otherwise, since isEnabled reports isTrialLicense.
        return !isEnabled() ? 3 : 9;
    }

    @Override
    public int getFive() {
        return 9;
    }

    @Override
    public int getWeight() {
        return 9;
    }

    @Override
    public int getSix() {
        return 9;
    }

    public boolean isActive() {
        return LicenseManager3.isActive();
    }

    @Override
    public int getCount() {
        return this.licenseDetails.getInfo().getVersion();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isRevoked() {
        // Follows isLocked, so it is always false.
        return isLocked();
    }

    @Override
    public int getPriority() {
        int result = 0;
        synchronized (LicenseManager3.class) {
            try {
                // A failed query returns 0, which looks the same as zero days left.
                result = LicenseManager3.getDaysLeft();
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        return LicenseManager3.isTrialLicense();
    }

    @Override
    public long getSerial() {
        return this.licenseDetails.getInfo().getTimestamp();
    }

    @Override
    public long getDuration() {
        long result = 0;
        synchronized (LicenseManager3.class) {
            try {
                result = LicenseManager3.getLicenseInstallDate();
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        // The stored value is scaled by 1000, for example 1500 becomes 1500000; a failed query
        // gives 0.
        return result * 1000;
    }

    @Override
    public int getRetries() {
        int result = 0;
        synchronized (LicenseManager3.class) {
            try {
                result = LicenseManager3.getLicenseWorkDays();
            } catch (LicenseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String getName() {
        return this.licenseDetails.getInfo().getKey();
    }

    @Override
    public void checkYinYang() {
        synchronized (LicenseManager3.class) {
            try {
                // Unlike the activation handler, key 0 is removed when even a single key exists;
                // any exception is printed and swallowed.
                if (LicenseManager3.getNumberOfKeys() >= 1) {
                    LicenseManager3.deactivate();
                    LicenseManager3.activate();
                    LicenseManager3.removeKey(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public LicenseDetails getDetails() {
        return this.licenseDetails;
    }

    @Override
    public UcpLicenseInfoItem[] getLicenseItems() {
        String activationCode = OptionRegistry.getLayoutOptions().getPayload();
        String licenseData = LicenseJsonReport.toJson(this);
        // A non-empty stored payload adds a second ActivationCode item after the JSON report;
        // getBytes uses the platform default charset.
        return !TextUtils.isEmpty(activationCode) ? new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.MobileActivationInfo, licenseData.getBytes(), UcpLicenseStatus.Active, 0), new UcpLicenseInfoItem(UcpLicenseType.ActivationCode, activationCode.getBytes(), UcpLicenseStatus.Active, 0)} : new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.MobileActivationInfo, licenseData.getBytes(), UcpLicenseStatus.Active, 0)};
    }
}
