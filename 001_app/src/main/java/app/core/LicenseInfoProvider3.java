package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

/**
 * Supplies license items in the form the UCP component expects.
 */
public interface LicenseInfoProvider3 {
  /**
   * @return license information items
   */
  UcpLicenseInfoItem[] getLicenseInfoItems();
}
