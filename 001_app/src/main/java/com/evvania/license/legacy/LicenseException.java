package com.evvania.license.legacy;

/**
 * A failure of the legacy licence store. The message is the store's numeric error code
 * (ActivationResponseHandler parses it back with Integer.valueOf).
 */
public class LicenseException extends Exception {
    private final int errorCode;

    public LicenseException(int errorCode) {
        super(Integer.toString(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
