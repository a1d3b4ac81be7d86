package com.evvania.kmsshared;

/**
 * Waits for the application to be connected to its daemon; called once, on the next connection.
 */
public interface ConnectionCallback {
    void onConnected();
}
