package com.dorrarex.components.licensing;

/**
 * State of one licence as the licence server reports it in the activation response
 * (LicenseRecord2 reads it from the response's status string).
 */
public enum LicensingStatus {
    UnknownStatus,
    ValidLicense,
    GracePeriod,
    ExpiredLicense,
    BlockedLicense,
    Pause;

    /**
     * Maps the server's status string to a constant; a string the program does not know gives
     * UnknownStatus, so nothing the server sends grants more than the known states.
     */
    public static LicensingStatus convertFrom(String value) {
        for (LicensingStatus status : values()) {
            if (status.name().equalsIgnoreCase(value)) {
                return status;
            }
        }
        return UnknownStatus;
    }
}
