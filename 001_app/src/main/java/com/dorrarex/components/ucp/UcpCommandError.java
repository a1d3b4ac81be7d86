package com.dorrarex.components.ucp;

/**
 * Why a portal command was not carried out; UcpCommandClient reports getError() to the portal.
 */
public enum UcpCommandError {
    UnknownError(1),
    ErrorLicenseExpired(2),
    ErrorCommandAlreadyInProgress(3),
    ErrorFeatureIsOff(4);

    private final int error;

    UcpCommandError(int error) {
        this.error = error;
    }

    public int getError() {
        return this.error;
    }
}
