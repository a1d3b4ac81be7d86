package com.dorrarex.components.webfilter;

import java.io.IOException;

/**
 * Thrown by the local proxy's streams when the peer has closed the connection; the connection
 * handlers catch it apart from other I/O failures and end the connection quietly.
 */
public class ConnectionClosedException extends IOException {
    private static final long serialVersionUID = 1L;

    public ConnectionClosedException() {
        super();
    }
}
