package com.norsavia.secureconnection;

import java.io.IOException;

/**
 * A secure connection is refused: the address has a bad reputation.
 */
public class UntrustedUrlReputationException extends IOException {
    public UntrustedUrlReputationException(String message) {
        super(message);
    }
}
