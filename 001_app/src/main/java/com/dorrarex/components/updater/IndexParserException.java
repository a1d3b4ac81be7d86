package com.dorrarex.components.updater;

/**
 * An update index could not be read: malformed XML or a missing attribute.
 */
public class IndexParserException extends Exception {
    private static final long serialVersionUID = 1L;

    public IndexParserException(String message) {
        super(message);
    }

    public IndexParserException(Throwable cause) {
        super(cause);
    }
}
