/*
 * Contract for an object that exposes a single LicenseData2 and lets callers replace it.
 */
package app.core;

public interface LicenseDataHolder {
    LicenseData2 getData();

    void setData(LicenseData2 data);
}
