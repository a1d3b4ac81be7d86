package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public abstract class LicenseProvider implements LicenseInfoSource {

    public abstract UcpLicenseInfoItem[] getLicenseItems()
            ;

    /**
     * Set by subclasses; nothing here initialises it.
     */
    protected LicenseDetails licenseState;

    /** Days until the licence ends, under the name the licence issues read. */
    public int getDaysLeft() {
        return getPriority();
    }

    /** The licence type code (8 is the free licence). */
    public int getType() {
        return getCount();
    }

    /** Whether the licence store holds a key in force, read under its lock as the licence manager does. */
    public boolean isLicensed() {
        synchronized (LicenseManager3.class) {
            return LicenseManager3.isLicensed();
        }
    }

    public boolean isFeatureAvailable(int feature) {
        return hasFlag(feature);
    }

    /** Who provided the licence, with their contact; the licences here name no provider. */
    public ProviderInfo getProviderInfo() {
        return new ProviderInfo(null);
    }
}
