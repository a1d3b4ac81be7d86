package com.dorrarex.kts.antitheft;

/**
 * The portal's answer did not follow the protocol.
 */
public class WrongProtocolException extends Exception {
    public WrongProtocolException(Throwable cause) {
        super(cause);
    }
}
