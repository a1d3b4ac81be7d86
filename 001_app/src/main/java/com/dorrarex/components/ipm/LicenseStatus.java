package com.dorrarex.components.ipm;

/**
 * The application's licence status as the IPM request carries it (LicenseMapper maps the
 * licensing status onto it); the codes follow the licensing status' order.
 */
public enum LicenseStatus {
    Undefined(0),
    ValidLicense(1),
    GracePeriod(2),
    ExpiredLicense(3),
    BlockedLicense(4),
    Pause(5);

    private final int statusCode;

    LicenseStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
