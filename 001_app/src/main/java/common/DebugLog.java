package common;

import android.util.Log;

/** Writes lines to the debug log. */
public final class DebugLog {
    private static final String TAG = "KMS";

    private DebugLog() {
    }

    public static void write(String... lines) {
        for (String line : lines) {
            Log.d(TAG, line);
        }
    }
}
