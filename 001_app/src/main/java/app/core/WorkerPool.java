/*
 * Provides one process-wide executor of two threads, created when the class loads. Its thread
 * factory delegates to the default factory and renames each new thread to a decoded prefix, a
 * running counter and a decoded suffix.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WorkerPool {

    private static final ExecutorService executor = Executors.newFixedThreadPool(2,
            new WorkerThreadFactory());

    public static ExecutorService getExecutor() {
        return executor;
    }

    static final class WorkerThreadFactory implements ThreadFactory  {

        private static final byte[] encodedBytes = { 50, -74, 38, -59, 18, 10, -16, 38,
                        -39, 31, 14, -6, 13, 17, 9, 35 };

        private static int seed = 161;

        private WorkerThreadFactory() {}

        // Rebuilds an obfuscated string from the byte table.
        private static String decode(int size, int startIndex, int delta) {
            int key = 93 - (22 * size);
            int index = 4 - (3 * startIndex);
            int length = 13 - (12 * delta);
            int pos = 0;
            byte[] source = encodedBytes;
            byte[] out = new byte[length];
            int last = length - 1;
            if (source == null) {
                key = index + (-key) + 12;
                index++;
            }
            while (true) {
                out[pos] = (byte) key;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                key = key + (-source[index]) + 12;
                index++;
            }
        }

        private final ThreadFactory delegate = Executors.defaultThreadFactory();

        /**
         * Starts at 0 and is only incremented, so the first two workers get 0 and 1. A replacement
         * for a thread that died takes the next number.
         */
        private AtomicInteger threadCounter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = delegate.newThread(r);
            // seed is 161 and 161 & 7 is 1, so the prefix comes from decode(1, 0, 0). That gives
            // 13 characters, since length is 13 minus 12 times delta, while decode(0, 0, 1) gives
            // a one-character suffix.
            int indexed = seed & 7;
            int startIndex = indexed - 1;
            thread.setName(decode(indexed, startIndex, startIndex).intern() + threadCounter.getAndIncrement()
                    + decode(0, 0, 1).intern());
            return thread;
        }
    }
}
