/*
 * Exception for a failed quarantine operation; the message-only constructor sets the reason to
 * Unknown.
 */
package com.norsavia.antivirus;

/**
 * A quarantine operation failed.
 */
public class QuarantineException extends Exception {
    private static final long serialVersionUID = 1L;

    private final QuarantineExceptionReason reason;

    public QuarantineException(String message) {
        this(message, QuarantineExceptionReason.Unknown);
    }

    /**
     * Use this constructor when the cause is known, for example NotEnoughDiskSpace.
     */
    public QuarantineException(String message, QuarantineExceptionReason reason) {
        super(message);
        this.reason = reason;
    }

    public QuarantineExceptionReason getReason() {
        return reason;
    }
}
