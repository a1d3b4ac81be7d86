/*
 * Gives analytics parts delegating getters for the shared component, a one-shot initialise guard
 * and logging helpers. checkInitialized and its aliases let a subclass refuse work until
 * onInitialize has finished. Every log helper calls dispatch with an android.util.Log priority,
 * from 2 (verbose) to 6 (error). dispatch passes at most three arguments to the component's
 * AdLogger. While that logger is unset, it prints a formatted line to logcat under the tag read
 * from AnalyticsConfig.textSetting.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Base of the analytics parts: reaches the shared AppComponent2, logs through its AdLogger (or
 * logcat before it exists) and runs onInitialize() once from initialize().
 */
public abstract class BaseNode {
    private final AppComponent2 component;
    private boolean initialized;
    /**
     * True only while onInitialize runs; isInitialized() needs it false.
     */
    private boolean initializing;

    protected BaseNode(AppComponent2 component) {
        Preconditions.checkNotNull(component);
        this.component = component;
    }

    public AppComponent2 getComponent() {
        return component;
    }

    protected Context getContext() {
        return component.getContext();
    }

    protected Clock getClock() {
        return component.getClock();
    }

    protected Config getConfig() {
        return component.getConfig();
    }

    protected Settings3 getSettings() {
        return component.getSettings();
    }

    protected Environment getRoot() {
        return component.getEnvironment();
    }

    /** The client id store. */
    protected ResultSource getIdStore() {
        return component.getIdStore();
    }

    protected AdLogger getLogger() {
        return component.getLogger();
    }

    /** Throws unless called on the shared worker thread. */
    protected void checkAccess() {
        Environment.ensureWorkerThread();
    }

    public boolean isInitialized() {
        return initialized && !initializing;
    }

    /** Throws until initialize() has run. */
    protected void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    protected void ensureLoaded() {
        checkInitialized();
    }

    /** Same as checkInitialized(). */
    protected void ensureOpen() {
        checkInitialized();
    }

    /** Same as checkAccess(). */
    protected void checkState() {
        checkAccess();
    }

    public void initialize() {
        if (initialized) {
            throw new IllegalStateException("Already initialized");
        }
        // If onInitialize throws, initialized stays false and initializing stays true.
        // isInitialized() then keeps returning false, and initialize() may be called again.
        initializing = true;
        onInitialize();
        initialized = true;
        initializing = false;
    }

    /** Set-up run once by initialize(). */
    protected void onInitialize() {
    }

    /**
     * No arguments, so only the message is logged.
     */
    public void print(String message) { dispatch(2, message, null); }

    public void logVerbose(String message, Object... args) { dispatch(2, message, args); }

    public void logTrace(String message, Object... args) { dispatch(2, message, args); }

    public void logDetails(String message, Object... args) { dispatch(2, message, args); }

    public void logDebug(String message, Object... args) { dispatch(3, message, args); }

    public void logInfo(String message, Object... args) { dispatch(4, message, args); }

    public void logMessage(String message, Object... args) { dispatch(4, message, args); }

    public void logWarning(String message, Object... args) { dispatch(5, message, args); }

    public void reportError(String message, Object... args) { dispatch(5, message, args); }

    public void logDetail(String message, Object... args) { dispatch(5, message, args); }

    public void logError(String message, Object... args) { dispatch(6, message, args); }

    public void logFailure(String message, Object... args) { dispatch(6, message, args); }

    public void logFailureMessage(String message, Object... args) { dispatch(6, message, args); }

    public void logQueryError(String message, Object... args) { dispatch(6, message, args); }

    public void logException(String message, Object... args) { dispatch(6, message, args); }

    /**
     * The throwable becomes the only argument; on the logcat path it prints as its class name and
     * message, without a stack trace.
     */
    public void offset(String message, Throwable error) { dispatch(6, message, new Object[] {error}); }

    private void dispatch(int level, String message, Object[] args) {
        // Arguments after the third are dropped, and missing ones become null, which formatMessage
        // skips.
        Object p0 = args != null && args.length > 0 ? args[0] : null;
        Object p1 = args != null && args.length > 1 ? args[1] : null;
        Object p2 = args != null && args.length > 2 ? args[2] : null;
        AdLogger logger = component.getLogger();
        // The logger is null while AppComponent2 is still building it, so early messages go to
        // logcat instead.
        if (logger != null) {
            logger.log(level, message, p0, p1, p2);
            return;
        }
        String tag = AnalyticsConfig.textSetting.getValue();
        // Prints only when logcat is set to show this priority for the tag.
        if (Log.isLoggable(tag, level)) {
            Log.println(level, tag, formatMessage(message, p0, p1, p2));
        }
    }

    /** The message, then the non-empty values: "message: a, b, c". */
    protected static String formatMessage(String message, Object p0, Object p1, Object p2) {
        if (message == null) {
            message = "";
        }
        StringBuilder sb = new StringBuilder(message);
        // Example: ("Sent", 3, null, "ok") gives "Sent: 3, ok", and ("", "a", "b", null) gives "a,
        // b". Null values and values whose text is empty are skipped.
        String separator = TextUtils.isEmpty(message) ? "" : ": ";
        for (Object value : new Object[] {p0, p1, p2}) {
            String text = toText(value);
            if (!TextUtils.isEmpty(text)) {
                sb.append(separator).append(text);
                separator = ", ";
            }
        }
        return sb.toString();
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Throwable) {
            // Example: an IOException with message "closed" gives "java.io.IOException: closed"; a
            // null message prints as "null".
            return value.getClass().getName() + ": " + ((Throwable) value).getMessage();
        }
        return String.valueOf(value);
    }
}
