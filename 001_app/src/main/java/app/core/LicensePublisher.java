/*
 * Declares one callback, publishLicenseInfo, that takes no arguments and returns nothing.
 */
package app.core;

public interface LicensePublisher {
  public void publishLicenseInfo();
}
