package app.core;

import android.util.Log;

/** Debug log of the network and plugin helpers. */
public final class DebugLog2 {
    private static final String TAG = "DebugLog";

    private DebugLog2() {
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }
}
