/*
 * Answers the licence info items by reading them from AppRoot's file store.
 */
package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public class LicenseInfoProvider implements LicenseInfoProvider3 {
    @Override
    public UcpLicenseInfoItem[] getLicenseInfoItems() {
        return AppRoot.getFs().getItems();
    }
}
