package com.norsavia.antivirus.impl;

/**
 * A scan failed with an engine error code (negative; e.g. -4 out of memory, the one ScanController
 * ends the scan on normally and the main menu reports).
 */
public class ScannerRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public ScannerRuntimeException(int errorCode) {
        super("Scanner error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
