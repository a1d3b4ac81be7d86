package com.norsavia.secureconnection;

import java.io.IOException;

/**
 * A secure connection is refused: the server's certificate is not trusted.
 */
public class UntrustedCertificateException extends IOException {
    public UntrustedCertificateException(String message) {
        super(message);
    }

    public UntrustedCertificateException(Throwable cause) {
        super(cause);
    }
}
