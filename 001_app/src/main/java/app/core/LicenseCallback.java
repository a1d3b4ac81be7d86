/*
 * Exposes a licence result and accepts a byte payload from the caller.
 */
package app.core;

public interface LicenseCallback {
    LicenseResult getResult();

    void setData(byte[] iabSkuCustomer);
}
