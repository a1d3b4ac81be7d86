package com.dorrarex.components.ucp;

/**
 * Why a portal command failed, as reported back to the portal (UcpCommandClient.onCommandError).
 */
public enum UcpCommandError {
    UnknownError(1),
    ErrorLicenseExpired(2),
    ErrorFeatureIsOff(3),
    ErrorCommandAlreadyInProgress(4);

    private final int error;

    UcpCommandError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
