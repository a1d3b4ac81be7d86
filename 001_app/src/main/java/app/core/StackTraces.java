package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Utility class to generate stack traces
 *
 */
public class StackTraces {

    /**
     * Print the stack trace of the exception to a string.
     *
     * @param e the exception
     * @return stack trace
     */
    public static String toStackString(Exception e) {
        // The return value is computed before the finally block closes the writers.
        StringWriter writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            // Flushes and closes the PrintWriter first. Closing a StringWriter has no effect.
            DeviceIdentity.closeQuietly(printWriter);
            DeviceIdentity.closeQuietly(writer);
        }
    }
}
