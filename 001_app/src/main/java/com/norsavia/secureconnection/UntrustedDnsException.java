package com.norsavia.secureconnection;

import java.io.IOException;

/**
 * A secure connection is refused: the host's addresses from the name server are not trusted.
 */
public class UntrustedDnsException extends IOException {
    public UntrustedDnsException(String message) {
        super(message);
    }
}
