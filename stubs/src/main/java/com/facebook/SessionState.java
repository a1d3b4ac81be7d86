package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x session states (see FacebookException): those a
 * Session here goes through.
 */
public enum SessionState {
    OPENED, CLOSED_LOGIN_FAILED
}
