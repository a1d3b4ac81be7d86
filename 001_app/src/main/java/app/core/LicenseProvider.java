package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public abstract class LicenseProvider implements LicenseInfoSource {

    public abstract UcpLicenseInfoItem[] getLicenseItems()
            ;

    /**
     * Set by subclasses; nothing here initialises it.
     */
    protected LicenseDetails licenseState;
}
