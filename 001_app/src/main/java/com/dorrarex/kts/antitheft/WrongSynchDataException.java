package com.dorrarex.kts.antitheft;

/**
 * A command's result could not be delivered; ends the queue's pass.
 */
public class WrongSynchDataException extends Exception {
    public WrongSynchDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
