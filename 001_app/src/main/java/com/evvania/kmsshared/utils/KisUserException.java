package com.evvania.kmsshared.utils;

/**
 * An error whose message is meant for the user (e.g. no space left for the native libraries):
 * ConfigErrorHandler shows the message and restarts the program instead of a crash.
 */
public class KisUserException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KisUserException(String message) {
        super(message);
    }
}
