/*
 * Uncaught-exception handler that reports a crash only when a feature flag is on and the cause
 * chain has frames from Keep-annotated classes but none from this reporter's own class. Before
 * sending, it rebuilds the chain, masking unrelated frames and dropping throwables with no
 * annotated frame. It then encodes the stack trace, OS, device, package and flag data as URI query
 * parameters and hands the URI to the component holder. install puts it in front of the thread's
 * existing handler. uncaughtException then forwards to that handler, or to the process default if
 * there was none.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/** Uncaught exception handler that reports crashes whose stack traces include {@link Keep}-annotated classes. */
@Keep
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * The handler the thread had before install; it receives each exception after any reporting.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Process-wide default handler captured at install; used only when previousHandler is null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Its title is sent as a report parameter and also passed to sendAllWithExtra.
     */
    private AdConfig2 reportConfig;

    public CrashReporter(Context context, AdConfig2 reportConfig,
                         Thread.UncaughtExceptionHandler previous, Thread.UncaughtExceptionHandler defaultHandler) {
        this.previousHandler = previous;
        this.defaultHandler = defaultHandler;
        this.context = context;
        this.reportConfig = reportConfig;
    }

    /**
     * Rebuilds the cause chain, keeping only throwables with frames from annotated classes and masking
     * frames from unrelated classes. Returns null if no throwable in the chain qualifies.
     */
    private Throwable filterStack(Throwable t) {
        // With this flag on, the whole chain is reported unfiltered.
        if (FeatureFlags.section03.getValue()) {
            return t;
        }
        // Built from the innermost cause outward, so each kept copy wraps the previously kept,
        // deeper one as its cause.
        Throwable causedBy = null;
        // Pushing the whole chain first makes the pop loop start at the deepest cause. For A
        // caused by B, B's copy is made first, then A's copy with B's copy as its cause.
        Deque<Throwable> stack = new LinkedList<Throwable>();
        while (t != null) {
            stack.push(t);
            t = t.getCause();
        }
        while (!stack.isEmpty()) {
            t = stack.pop();
            StackTraceElement[] elements = t.getStackTrace();
            List<StackTraceElement> newElements = new ArrayList<StackTraceElement>();
            boolean hasAdClasses = false;
            // The copy is a plain Throwable, so its first frame carries the original throwable's
            // class name.
            newElements.add(new StackTraceElement(t.getClass().getName(),
                                                  decodeString(115, 16, encoded[93]),
                                                  decodeString(115, 16, encoded[93]), 1));
            // Annotated frames are kept and make this throwable reportable. Frames matching
            // isAdClassName are kept without doing so. All others become placeholder frames, so
            // the frame count and order are preserved.
            for (StackTraceElement e : elements) {
                if (isAnnotatedClass(e.getClassName())) {
                    hasAdClasses = true;
                    newElements.add(e);
                } else if (isAdClassName(e.getClassName())) {
                    newElements.add(e);
                } else {
                    newElements.add(new StackTraceElement(decodeString(115, 16, encoded[93]),
                                                          decodeString(115, 16, encoded[93]),
                                                          decodeString(115, 16, encoded[93]), 1));
                }
            }
            // A throwable with no annotated frame is dropped, and the next kept one links straight
            // to the last kept deeper copy.
            if (hasAdClasses) {
                if (causedBy == null) {
                    causedBy = new Throwable(t.getMessage());
                } else {
                    causedBy = new Throwable(t.getMessage(), causedBy);
                }
                causedBy.setStackTrace(newElements.toArray(new StackTraceElement[0]));
            }
        }
        return causedBy;
    }

    private static final byte[] encoded = {107, 73, 8, 64, 15, 0, -7, -5, 12, -2, -63, 57,
            8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 51, 3, 15, -2, -17, 15, 0, -11, -1,
            4, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 3, 15, 0, 65, -15, 6, -2, -4, 3, -50, -4, 57, 8, 0, -8, 5, -7,
            14, 6, -11, -10, 5, -6, -2, 19, -11, 6, -1, -64, 53, 12, -2, -62, 65, -15, 6, -2, -4, 3, -53, 56, -2, 9,
            -15, -45, -2, 4, 9, -5, 4, -5, 15, 1, -19, 2, 8, 9, -2, -17, 2, 2, -9, 21, -21, -51, 12, 0, -4, 3, 42, 3, 3,
            8, -15, 13, -13, -1, -38, 6, 2, -13, -53, 52, 15, 0, 3, -70, 69, -13, 11, -1, 3, 2, -71, 56, 19, -21, 2, 11,
            4, -11, 6, -1, 1, 17, -13, -6, 2, 13, -10, 14, -3, -6, -5, -54, 15, -7, 27, 8, 3, -76, 84, -5, -79, 67, 5,
            -3, -2, 8, -75, 67, 9, -11, 18, 0, -83, 84, 5, -9, -11, -69, 70, 9, 3, -82, 67, 9, -11, 18, 0, -83, 27, 8,
            3, -76, 84, -5, -79, 83, -14, 15, -84, 53, 25, -11, -2, 20, -14, 1, 12, -47, 51, -21, 2, 11, 4, -11, 6, -1,
            -38, 25, 13, -10, 8, -7, 13, -68};

    private static int mask = 188;

    /**
     * Returns length+1 interned bytes. The first is cipherOffset+44, and each later byte adds the
     * next table byte, reading from index offset+5 on.
     */
    private static String decodeString(int offset, int cipherOffset, int length) {
        int index = offset + 4;
        int size = length + 1;
        byte[] data = encoded;
        int key = cipherOffset + 44;
        int pos = 0;
        byte[] buf = new byte[size];
        int last = size - 1;
        if (data == null) {
            key += last;
        }
        while (true) {
            index++;
            buf[pos] = (byte) key;
            if (pos == last) {
                return new String(buf, 0).intern();
            }
            pos++;
            key += data[index];
        }
    }

    /**
     * Installs a CrashReporter on the given thread if reporting is enabled. Returns the handler already
     * installed if it is a CrashReporter.
     */
    public static CrashReporter install(Context context, Thread thread, AdConfig2 reportConfig) {
        // A missing context, thread or config yields null, as do disabled reporting and a refused
        // handler change.
        if (context == null || thread == null || reportConfig == null) {
            return null;
        }
        if (!isEnabled(context)) {
            return null;
        }
        // Both existing handlers are captured before anything is replaced, so the new reporter can
        // forward to them.
        Thread.UncaughtExceptionHandler existingHandler = thread.getUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashReporter reporter = new CrashReporter(context, reportConfig, existingHandler, systemHandler);
        // If a CrashReporter is already installed, it is returned and the new one is discarded, so
        // repeated installs do not chain reporters.
        if (existingHandler != null) {
            if (existingHandler instanceof CrashReporter) {
                return (CrashReporter) existingHandler;
            }
        }
        // setUncaughtExceptionHandler may throw SecurityException; that case is logged and null is
        // returned.
        try {
            thread.setUncaughtExceptionHandler(reporter);
        } catch (SecurityException e) {
            AppLog.info(decodeString(197, encoded[168] - 1, mask & 0x67), e);
            return null;
        }
        return reporter;
    }

    /**
     * The context is not consulted; only the feature flag decides.
     */
    private static boolean isEnabled(Context context) {
        return FeatureFlags.flagPulseSummary.getValue();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // threadBlock is true when the crashing thread is not the main looper's thread.
        if (isAdRelated(e)) {
            if (Looper.getMainLooper().getThread() != t) {
                reportCrash(e, true);
            } else {
                reportCrash(e, false);
            }
        }
        // Forwarding happens whether or not a report was made, so the usual crash handling still
        // runs after reporting.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Writes the throwable and all its causes through printStackTrace into a string and appends it
     * as a query parameter, along with OS release, SDK level, device name, config title, package
     * name, the joined FeatureFlags entries and threadBlock. Returns the built URI's string form.
     */
    String buildReportUrl(Throwable e, boolean threadBlock) {
        StringWriter stackBuffer = new StringWriter();
        PrintWriter stackWriter = new PrintWriter(stackBuffer);
        e.printStackTrace(stackWriter);
        Uri.Builder uriBuilder = new Uri.Builder().scheme(decodeString(111, mask & 0x7f, encoded[39]))
                                 .path(decodeString(mask & 0x70, encoded[31], -encoded[95]))
                                 .appendQueryParameter(decodeString(mask >>> 1, 61, encoded[103]),
                                                       decodeString(124, 59, encoded[214]))
                                 .appendQueryParameter(decodeString(34, encoded[175], encoded[103]),
                                                       Build.VERSION.RELEASE)
                                 .appendQueryParameter(decodeString(161, encoded[80], encoded[105]),
                                                       String.valueOf(Build.VERSION.SDK_INT))
                                 .appendQueryParameter(decodeString(149, encoded[91], encoded[15]),
                                                       ComponentHolder.getMeridianTable().getDeviceName())
                                 .appendQueryParameter(decodeString(93, -encoded[83], encoded[103]),
                                                       reportConfig.title)
                                 .appendQueryParameter(decodeString(encoded[38], encoded[80], encoded[39]),
                                                       context.getApplicationContext().getPackageName())
                                 .appendQueryParameter(decodeString(98, -encoded[144], encoded[93]),
                                                       stackBuffer.toString());
        String p = decodeString(95, encoded[11], encoded[31]);
        // FeatureFlags.getEntries() is joined with a separator into a single parameter value.
        String enabledFlags = TextUtils.join(decodeString(encoded[31], encoded[5], encoded[5]),
                                             FeatureFlags.getEntries());
        return uriBuilder.appendQueryParameter(p,
                                               enabledFlags).appendQueryParameter(
                                                       decodeString(mask & 0x5f, encoded[1] - 1, encoded[27]),
                                                       String.valueOf(
                                                               threadBlock)).toString();

    }

    /**
     * Frames from classes with either prefix survive filtering. Unlike annotated classes, they
     * never make a throwable reportable on their own.
     */
    protected boolean isAdClassName(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        return className.startsWith(decodeString(154, encoded[80], -encoded[6])) || className.startsWith(
                decodeString(encoded[0], -encoded[83], encoded[39]));
    }

    /** Filters the throwable and sends a crash report for it if anything remains. */
    public void reportCrash(Throwable e, boolean threadBlock) {
        // Checked again because reportCrash is public and can be called without going through
        // install.
        if (!isEnabled(context)) {
            return;
        }
        // Null means no throwable in the chain had an annotated frame, so nothing is sent.
        e = filterStack(e);
        if (e == null) {
            return;
        }
        // A one-element list, since sendAllWithExtra takes a list of URLs.
        List<String> reportUrls = new ArrayList<String>();
        reportUrls.add(buildReportUrl(e, threadBlock));
        ComponentHolder.getMeridianTable().sendAllWithExtra(context, reportConfig.title, reportUrls,
                ComponentHolder.getSectionReader().getClientId());
    }

    /**
     * Two fixed prefixes return true at once. Otherwise the class is loaded with Class.forName,
     * which initializes it if needed, and checked for the runtime-retained Keep annotation.
     */
    protected boolean isAnnotatedClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        if (className.startsWith(decodeString(encoded[31], -encoded[17], encoded[214]))) {
            return true;
        }
        if (className.startsWith(decodeString(35, -encoded[17], encoded[19]))) {
            return true;
        }
        boolean annotatedKeep;
        try {
            Class<?> c = Class.forName(className);
            annotatedKeep = c.isAnnotationPresent(Keep.class);
        } catch (Exception e) {
            AppLog.debug(decodeString(163, encoded[168] - 1, 34) + className, e);
            // A class that fails to load is logged at debug level and counts as not annotated.
            annotatedKeep = false;
        }
        return annotatedKeep;
    }

    /**
     * Walks every frame of every throwable in the cause chain rather than stopping early, because
     * both conditions must be known. For example, a chain with an annotated frame plus one frame
     * of this reporter's class returns false.
     */
    protected boolean isAdRelated(Throwable e) {
        if (e == null) {
            return false;
        }
        boolean adClasses = false;
        boolean thisClass = false;
        while (e != null) {
            for (StackTraceElement ste : e.getStackTrace()) {
                if (isAnnotatedClass(ste.getClassName())) {
                    adClasses = true;
                }
                // Compares with getClass().getName(), so a subclass instance checks for its own
                // class name.
                if (getClass().getName().equals(ste.getClassName())) {
                    thisClass = true;
                }
            }
            e = e.getCause();
        }
        return adClasses && !thisClass;
    }
}
