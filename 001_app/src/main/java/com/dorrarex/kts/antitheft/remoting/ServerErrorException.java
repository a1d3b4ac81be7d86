package com.dorrarex.kts.antitheft.remoting;

/**
 * The portal answered with an error code (2: invalid registration data, 12: account expired,
 * 100: busy, try later).
 */
public class ServerErrorException extends Exception {
    private final int error;

    public ServerErrorException(int error) {
        super("server error " + error);
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
