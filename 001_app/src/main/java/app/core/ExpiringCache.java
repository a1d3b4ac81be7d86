/*
 * Records the last time each string key was put, using SystemClock.elapsedRealtime, in a map
 * capped at maxSize entries. When the map is full, putTimestamp evicts entries older than the
 * timeout, halving the timeout and logging a warning each round until there is room. removeEntry
 * and the insert both synchronize on the instance. The no-argument constructor uses 10 entries and
 * 60 seconds.
 */
package app.core;

import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;

public class ExpiringCache {
    private static final byte[] encodedData = {103, 94, 107, -50, 78, 15, -78, 83, 6, 10, -79, 74, 14, 6, 11, -9, 6, -53, -9, 40, 55, 2, 5, -8, 14, 11, -79, 73, 22, 2, -12, 24, -6, 11, 4, -21, 25, 15, -8, 19, -6, 12, 2, -3, -63, 78, 15, -52, -21, 49, 4, 5, -4, 3, 22, -6, 11, 4, -21, 35, -12, 7, 13, -1, 18, 25, 2, -64, 82, -7, 28, -83, 72, 3, 20, -10, 7, 11, 16, 10, -84};
    private static int seed = 74;
    private final long timeoutMillis;
    private final int maxSize;
    private final ArrayMap<String, Long> entries;

    public ExpiringCache() {
        this.timeoutMillis = 60000L;
        this.maxSize = 10;
        this.entries = new ArrayMap<>(10);
    }

    public ExpiringCache(int maxSize, long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        this.maxSize = maxSize;
        this.entries = new ArrayMap<>();
    }

    /**
     * Walks from the end so that removeAt does not shift indices not yet visited, and evicts only
     * entries whose age is strictly greater than timeout; callers hold the lock.
     */
    private void evictExpired(long timeout, long now) {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            if (now - this.entries.valueAt(i).longValue() > timeout) {
                this.entries.removeAt(i);
            }
        }
    }

    public boolean removeEntry(String key) {
        boolean exists;
        synchronized (this) {
            exists = this.entries.remove(key) != null;
        }
        return exists;
    }

    public Long putTimestamp(String key) {
        // now is read once, so every age comparison in this call uses the same instant.
        long now = SystemClock.elapsedRealtime();
        long timeout = this.timeoutMillis;
        synchronized (this) {
            // The size check ignores whether key is already present, so re-putting an existing key
            // while full still evicts. With a 60000 ms timeout, the rounds remove entries older
            // than 60000, then 30000, then 15000 ms, and so on until the map is below maxSize.
            while (this.entries.size() >= this.maxSize) {
                evictExpired(timeout, now);
                timeout /= 2;
                Log.w(decodeString(encodedData[78], encodedData[59], -encodedData[63]).intern(), decodeString(encodedData[63] + 1, -encodedData[47], -encodedData[63]).intern() + this.maxSize + decodeString(61, encodedData[63] + 1, encodedData[63] + 1).intern() + timeout);
            }
            // Returns the key's previous timestamp, or null if the key was new.
            return this.entries.put(key, Long.valueOf(now));
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int offset, int length, int secondOffset) {
        // The first character is length + 32, the output holds 46 - 29 * secondOffset bytes,
        // reading starts at index 65 - offset, and each following character is the previous one
        // plus the next byte minus 5.
        int key = length + 32;
        byte[] cipherText = encodedData;
        int size = 46 - secondOffset * 29;
        int mod = 65 - offset;
        int index = -1;
        byte[] result = new byte[size];
        int last = size - 1;
        if (cipherText == null) {
            int previous = mod;
            mod++;
            key = previous + key - 5;
        }
        while (true) {
            index++;
            result[index] = (byte) key;
            if (index == last) {
                return new String(result, 0);
            }
            byte delta = cipherText[mod];
            mod++;
            key = key + delta - 5;
        }
    }
}
