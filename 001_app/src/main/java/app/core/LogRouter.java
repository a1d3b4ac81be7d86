/*
 * Static logging front end. Each level method sends the message to AdLogger when an instance
 * exists, otherwise to android Log if isLoggable passes, and in both cases also to the secondary
 * sink. The static initializer installs a ConsoleLogger as that sink. isLoggable compares the
 * sink's log level with fixed thresholds: 0 verbose, 1 info, 2 warn, 3 error.
 */
package app.core;

import android.util.Log;

import com.google.android.gms.analytics.Logger;

@Deprecated
public class LogRouter {
    /**
     * Volatile so a sink set on one thread is seen by others. Each level method copies it into a
     * local first, so a concurrent null cannot land between the check and the call.
     */
    private static volatile Logger secondarySink;

    private static final byte[] encodedBytes = {35, -7, 78, 5};

    private static int magicSeed = 124;

    static {
        LogRouter.setSecondarySink(new ConsoleLogger());
    }

    public static void verbose(String verbose) {
        AdLogger adLogger = AdLogger.getInstance();
        if (adLogger != null) {
            // The priorities 2, 4, 5 and 6 used in these methods match Android's VERBOSE, INFO,
            // WARN and ERROR constants.
            adLogger.log(2, verbose, null, null, null);
        } else if (LogRouter.isLoggable(0)) {
            Log.v(AnalyticsConfig.textSetting.getValue(), verbose);
        }
        Logger logSink = secondarySink;
        if (logSink != null) {
            logSink.verbose(verbose);
        }
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int count, int seed, int salt) {
        // Produces 1 - 2 * count bytes, so count 0 gives one byte. The first byte is salt * 3 +
        // 58, and each later byte subtracts the next table byte, reading from seed + 5.
        int index = seed + 4;
        int value = salt * 3 + 58;
        int length = 1 - count * 2;
        int written = 0;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        if (source == null) {
            value += -index;
        }
        while (true) {
            result[written++] = (byte) value;
            index++;
            if (written == length) {
                return new String(result, 0);
            }
            value += -source[index];
        }
    }

    public static Logger getSecondarySink() {
        return secondarySink;
    }

    public static void info(String message) {
        AdLogger adLogger = AdLogger.getInstance();
        if (adLogger != null) {
            adLogger.log(4, message, null, null, null);
        } else if (LogRouter.isLoggable(1)) {
            Log.i(AnalyticsConfig.textSetting.getValue(), message);
        }
        Logger logSink = secondarySink;
        if (logSink != null) {
            logSink.info(message);
        }
    }

    public static void error(String message, Object detail) {
        AdLogger adLogger = AdLogger.getInstance();
        if (adLogger != null) {
            adLogger.log(6, message, detail, null, null);
        } else if (LogRouter.isLoggable(3)) {
            // The separator and detail are appended only when detail is non-null.
            String line = detail != null ? message + decodeString(0, -1, 0).intern() + detail : message;
            Log.e(AnalyticsConfig.textSetting.getValue(), line);
        }
        Logger logSink = secondarySink;
        if (logSink != null) {
            // The secondary sink receives only the message, never the detail.
            logSink.error(message);
        }
    }

    public static void setSecondarySink(Logger logSink) {
        secondarySink = logSink;
    }

    /**
     * Returns false with no sink, so android Log is never used without one. With a sink level of
     * 2, for example, warn (2) and error (3) pass while verbose (0) and info (1) do not.
     */
    public static boolean isLoggable(int level) {
        if (LogRouter.getSecondarySink() != null) {
            return LogRouter.getSecondarySink().getLogLevel() <= level;
        }
        return false;
    }

    public static void warn(String message) {
        AdLogger adLogger = AdLogger.getInstance();
        if (adLogger != null) {
            adLogger.log(5, message, null, null, null);
        } else if (LogRouter.isLoggable(2)) {
            Log.w(AnalyticsConfig.textSetting.getValue(), message);
        }
        Logger logSink = secondarySink;
        if (logSink != null) {
            logSink.warn(message);
        }
    }
}
