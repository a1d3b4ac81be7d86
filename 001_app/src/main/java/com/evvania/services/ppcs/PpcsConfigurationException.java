package com.evvania.services.ppcs;

/** The connection configuration is missing, incomplete or holds a value out of range. */
public class PpcsConfigurationException extends RuntimeException {
    public PpcsConfigurationException(String message) {
        super(message);
    }
}
