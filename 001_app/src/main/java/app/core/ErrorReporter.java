/*
 * Keeps one pending error per reporter object and hands it to a process-wide listener when asked.
 * getInstance returns the shared singleton only while reporting is disabled, and a fresh object
 * otherwise. report wraps the message in a Throwable, but only on non-singleton objects while
 * reporting is enabled. flush later passes that Throwable, with a decoded text, to the listener,
 * which by default discards everything. clear drops the pending error so a later flush sends
 * nothing.
 */
package app.core;

public final class ErrorReporter {
    private static final byte[] table = {79, 14, -121, -23, 50, -9, -5, -4, -7, 5, 10,
            -85, 83, -16, 12, -6, -5, 4, -14, 18, -12, 5, -2, -79, 76, -9, 14, -13, 6, -12, -69, 6, 8, 2, 3, -15, 12,
            -83, 28, -1, -30, 77, 6, -10, -1, -8, 77, 0, 4, -85, 66, -3, 10, -1, -8, -2, -34, 81, -14, 13, -5, 5, -4,
            -16, 1, -70, 86, -23, 17, -84, 64, 1, 13, 3, -13, 8, -14, -2, -69, 64, 18, -85, 64, 18, -1, -20, 1, 4, -4,
            -2, -69, 82, 0, -20, 1, 7, -76, 83, -3, -18, 1, 1, -70, 65, 18, -2, -85, 77, -10, 16, -18, 12, -83, 81, -14,
            6, -8, -5, 17, -15, -2, -55, -15, 50, 17, -1, -70, 73, -10, 20, -22, -52, 58, 5, -66, 20, 40, 2, 3, -15, -5,
            0, 9, -8, -70, 69, 8, 2, -83, 72, 4, -9, 8, 2, -6, -13, 18, -12, 5, -2, -79, 78, -2, -79, 64, 20, -8, -7,
            -6, 4, 4, -8, -72, 81, -14, 13, -5, 5, -4, -16, 1, -70, 75, -8, -5, 9, 7, -70};
    /**
     * Read by report: limit | 23 is 119 and limit | 8 is 104, so those decoded texts have 133 -
     * 119 = 14 and 133 - 104 = 29 characters.
     */
    private static int limit = 96;
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    /**
     * Only the latest report is kept, because each call replaces the previous Throwable.
     */
    private Throwable pending;
    private static volatile boolean reportingEnabled = true;
    /**
     * Volatile, so a replaced listener is seen by flush on any thread; the default ignores every
     * report.
     */
    private static volatile ErrorListener listener = new NoOpReporter();

    public interface ErrorListener {
        void report(String message, Throwable throwable);
    }

    static final class NoOpReporter implements ErrorListener {
        @Override
        public void report(String message, Throwable throwable) {
        }

        private NoOpReporter() {
        }
    }

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        // Disabled reporting yields the shared INSTANCE, which report never fills, so flush on it
        // does nothing.
        return !reportingEnabled ? INSTANCE : new ErrorReporter();
    }

    public void clear() {
        this.pending = null;
    }

    public void report(String message) {
        if (message == null) {
            // A null message fails here even when reporting is disabled or this is the singleton.
            throw new NullPointerException(decodeString(-table[40], limit | 23, table[38] - 1).intern());
        } else if (this != INSTANCE && reportingEnabled) {
            // The Throwable is created here, so its stack trace points at the report call rather
            // than at flush.
            this.pending = new Throwable(decodeString(-table[35], limit | 8, (int) table[39]).intern() + message + decodeString((int) table[47], -table[2], (int) table[136]).intern());
        }
    }

    public void flush() {
        if (this.pending != null && reportingEnabled) {
            // reportingEnabled is checked again, so a stored error is dropped if reporting was
            // turned off before flushing. pending is not cleared after sending, so repeated
            // flushes resend it.
            listener.report(decodeString(table[59], (int) table[47], table[47] | 51).intern(), this.pending);
        }
    }

    // Decodes a string from the offset table: each character is the previous one plus the next table entry plus one.
    private static String decodeString(int base, int lengthDelta, int offset) {
        // The first entry read is offset + 5, because i is incremented before each read.
        int i = offset + 4;
        int v = -1;
        int temp = (base * 2) + 39;
        int len = 133 - lengthDelta;
        byte[] offsets = table;
        byte[] valueOffsets = new byte[len];
        int count = len + -1;
        if (offsets == null) {
            temp = (temp + count) + 1;
        }
        while (true) {
            v++;
            valueOffsets[v] = (byte) temp;
            if (v == count) {
                // The String(byte[], int) constructor puts each byte in the low eight bits of a
                // char with a zero high byte, so negative bytes become chars 128 to 255.
                return new String(valueOffsets, 0);
            }
            i++;
            temp = (temp + offsets[i]) + 1;
        }
    }
}
