package com.evvania.kmsshared;

/**
 * Receives the commands the application sends its daemon (KMSDaemon.processCommand); it logs them.
 */
public class DaemonEventHandler {
    private static final String TAG = "KMSDaemon";

    public void onCommand(String command) {
        KMSLog.info(TAG, "command " + command);
    }
}
