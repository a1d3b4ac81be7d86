/*
 * Sends each Logger level to the matching android.util.Log call.
 */
package app.core;

import android.util.Log;

public class LogcatLogger implements Logger {
    @Override
    public void debug(String message, String name) {
        // The arguments pass through in order. The first becomes the logcat tag and the second the
        // message text.
        Log.d(message, name);
    }

    @Override
    public void warn(String message, String name) {
        Log.w(message, name);
    }

    @Override
    public void info(String message, String name) {
        Log.i(message, name);
    }

    @Override
    public void error(String message, String name) {
        Log.e(message, name);
    }
}
