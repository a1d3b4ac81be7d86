package com.android.server;

/**
 * Compile-only stand-in for the platform's system server of Android 4.0.3 to 4.3, which starts the
 * system services with init2() (Android 4.4 has no init2 and runs ServerThread instead; Host calls
 * init2 and falls back to ServerThread). Not part of pdm.jar: the device's own class is used at run
 * time. Only the member the emulator calls is here.
 */
public class SystemServer {

    public static final void init2() {
        throw new RuntimeException("Stub!");
    }
}
