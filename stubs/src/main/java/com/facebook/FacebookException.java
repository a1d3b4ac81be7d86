package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x (no registry serves a 3.x build with these classes
 * public): the SDK's general error.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
