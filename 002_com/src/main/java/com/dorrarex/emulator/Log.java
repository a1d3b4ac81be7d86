/*
 * Static logging facade that routes every level through println, which writes only when
 * ENABLE_LOGGING is true, always under the single tag Emulator; a caller's tag is folded into the
 * message text, and the Throwable overloads and trace() write nothing.
 */
package com.dorrarex.emulator;

public class Log {
    public static final String TAG = "Emulator";
    private static final boolean ENABLE_LOGGING = false;

    public static void trace(String msg) {
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void v(String msg) {
        v(null, msg);
    }

    public static void w(String msg) {
        w(null, msg);
    }

    public static void w(Throwable t) {
        w(null, t);
    }

    public static void i(String tag, String msg) {
        Log.println(android.util.Log.INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.println(android.util.Log.DEBUG, tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.println(android.util.Log.VERBOSE, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.println(android.util.Log.WARN, tag, msg);
    }

    public static void w(String tag, Throwable t) {
    }

    public static void w(String tag, String msg, Throwable t) {
    }

    public static void e(String tag, String msg) {
        Log.println(android.util.Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable t) {
    }

    public static void e(String tag, String msg, Throwable t) {
    }

    /**
     * Logs the caller's stack frame: index 0 of the new exception's trace is function() itself,
     * index 1 is the method that called it.
     */
    public static void function() {
        Log.d(new Exception().getStackTrace()[1].toString());
    }

    private static void println(/* Level */int priority, String tag, String msg) {
        if (ENABLE_LOGGING) {
            android.util.Log.println(priority, TAG, getMessage(tag, msg));
        }
    }

    /**
     * Prefixes the tag in brackets, e.g. tag Host and message boot give "[Host] boot"; the 8 extra
     * characters are buffer room for the brackets and space. A null tag returns msg unchanged.
     */
    private static String getMessage(String tag, String msg) {
        return tag != null ? new StringBuilder(tag.length() + msg.length() + 8).append('[')
                .append(tag).append("] ").append(msg).toString() : msg;
    }

}
