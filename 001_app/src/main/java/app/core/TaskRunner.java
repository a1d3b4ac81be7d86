/*
 * Runs work on two static fixed thread pools, ten threads for general tasks and five for pool id
 * 1, and returns each job as a PendingResult backed by an AdsListener. runOn wraps the Callable in
 * a CallableTask that completes or cancels the listener, then passes a CancelWatcher holding the
 * submitted Future to setCancelWatcher. A rejected submission is logged and returned as a
 * cancelled listener instead of throwing.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

@ReportScope
public final class TaskRunner {
    private static final byte[] encodedPoolNames = {50, -74, 38, -59, -35, 14, -3, -1, -13, -20, -10, 13, 4, -3, 68, -69, -19, 19, 2, -18, 1, 11, -6, 1, 78, -73, -10, 83, -82, 13, -5, 5, 2, -17, 15, 1, 54, -33, -1, 5, -20, 9, -8};
    private static int decodeKey = 26;
    /**
     * Both pools are built when the class loads; their threads are named through
     * NamedThreadFactory with fixed prefixes.
     */
    private static final ExecutorService defaultExecutor = Executors.newFixedThreadPool(10, createThreadFactory(decodeString(encodedPoolNames[20] - 1, (encodedPoolNames[20] - 1) | 22, encodedPoolNames[18]).intern()));
    private static final ExecutorService ioExecutor = Executors.newFixedThreadPool(5, createThreadFactory(decodeString(-encodedPoolNames[37], decodeKey - 3, encodedPoolNames[20]).intern()));

    // Decodes an entry of the obfuscated string table.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        // Output length is 29 - lengthSeed; each byte after the first is the previous one minus
        // the next table byte.
        int index = 37 - offsetSeed;
        int length = 29 - lengthSeed;
        int value = 84 - (valueSeed * 8);
        int count = 0;
        byte[] source = encodedPoolNames;
        byte[] out = new byte[length];
        if (source == null) {
            int previous = index;
            index++;
            value = previous + -value;
        }
        while (true) {
            out[count] = (byte) value;
            count++;
            if (count == length) {
                return new String(out, 0);
            }
            value += -source[index];
            index++;
        }
    }

    private static ThreadFactory createThreadFactory(String str) {
        return new NamedThreadFactory(str);
    }

    public static PendingResult<Void> runAsyncOnPool(int pool, Runnable runnable) {
        // Only pool id 1 selects the five-thread pool; any other value, including negative ones,
        // uses the default pool.
        if (pool == 1) {
            return runOn(ioExecutor, new RunnableCallable(runnable));
        }
        return runOn(defaultExecutor, new RunnableWrapper(runnable));
    }

    public static PendingResult<Void> runAsync(Runnable runnable) {
        return runAsyncOnPool(0, runnable);
    }

    /**
     * Callables always run on the ten-thread default pool.
     */
    public static <T> PendingResult<T> runAsyncCallable(Callable<T> callable) {
        return runOn(defaultExecutor, callable);
    }

    public static <T> PendingResult<T> runOn(ExecutorService executorService, Callable<T> callable) {
        AdsListener<T> adsListener = new AdsListener<>();
        try {
            adsListener.setCancelWatcher(new CancelWatcher(adsListener, executorService.submit(new CallableTask(adsListener, callable))));
        } catch (RejectedExecutionException e) {
            AppLog.verbose(decodeString(decodeKey + 2, encodedPoolNames[20] - 1, encodedPoolNames[20] - 1).intern(), e);
            adsListener.cancel(true);
        }
        return adsListener;
    }
}
