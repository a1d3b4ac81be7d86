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

    public boolean isFeatureAvailable(int feature) {
        return hasFlag(feature);
    }

    /** Who provided the licence, with their contact; the licences here name no provider. */
    public ProviderInfo getProviderInfo() {
        return new ProviderInfo(null);
    }
}
