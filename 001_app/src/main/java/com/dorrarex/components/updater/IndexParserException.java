package com.dorrarex.components.updater;

/**
 * An update index could not be read: malformed XML or a missing attribute. Unchecked, as Index
 * rethrows it from its constructor without a throws clause.
 */
public class IndexParserException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IndexParserException(String message) {
        super(message);
    }

    public IndexParserException(Throwable cause) {
        super(cause);
    }
}
