/*
 * Reports activity, license items and feature flags, and triggers a refresh.
 */
package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public interface LicenseSource {
    boolean isActive();

    UcpLicenseInfoItem[] getItems();

    FeatureFlags getInfo();

    void refresh();
}
