/*
 * Names each new thread from a fixed leading string, the prefix given at construction, a second
 * fixed string and a counter, so threads of one factory differ only by number.
 */
package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    /**
     * Starts at 1; getAndIncrement gives each thread a distinct number even when threads are
     * created concurrently, e.g. 1, 2, 3 for the first three.
     */
    private final AtomicInteger threadCount;
    final String prefix;
    private static final byte[] encodedPrefixes = {34, -58, -38, 5, 10, 22, 54, 6, 43, 22, 12, 13, 32, -55};
    private static int decodeKey = 218;

    // Decodes an entry of the obfuscated string table.
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        // The result has 9 - 6*lengthSeed bytes; after a seed-derived first byte, each next byte
        // adds the next table byte minus 19.
        int index = 6 - (offsetSeed * 2);
        int count = 0;
        int value = 65 - (valueSeed * 24);
        byte[] source = encodedPrefixes;
        byte[] out = new byte[9 - (lengthSeed * 6)];
        int last = out.length - 1;
        if (source == null) {
            value = value + index - 19;
            index++;
        }
        while (true) {
            out[count] = (byte) value;
            if (count == last) {
                return new String(out, 0);
            }
            count++;
            value += source[index] - 19;
            index++;
        }
    }

    NamedThreadFactory(String str) {
        this.prefix = str;
        this.threadCount = new AtomicInteger(1);
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, decodeString(0, 0, 0).intern() + this.prefix + decodeString(1, 1, 1).intern() + this.threadCount.getAndIncrement());
    }
}
