/*
 * Size-bounded cache that evicts the least recently used entries. The LinkedHashMap keeps access
 * order, so its head is always the oldest entry, and trimToSize removes from the head until the
 * summed size fits. get, put and trimToSize change the map, counters and size under the object
 * lock, but call the overridable create and entryRemoved outside it. The default sizeOf counts
 * each entry as 1, which makes maxSize an entry count.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {
    private static final byte[] lookupBytes = {82, 110, -19, 5, -69, 10, -17, 21, 22, -23, 62, -1, 9,
            -73, -10, 83, -82, 13, -11, 1, -3, -2, 11, -5, 7, 71, -73, -5, 11, -12, 1, -5, 10, -10, -1, 15, -9, -6, 84,
            -82, 13, -14, -2, 9, -8, 1, 82, 12, -23, 37, -22, -17, 21, 69, -28, -1, 29, -16, -23, -2, 6, -19, 11, -13,
            17, 69, -83, 10, -17, 21, 43, 26, 6, -20, 89, -29, 0, 29, -78, -7, 9, 0, 6, -20, 89, -29, 0, 29, -78, -7, 9,
            0, 76, -92, 0, 92, -86, 21, -11, -9, 16, 69, -29, 0, 29, -78, -7, 9, 0, -38, -3, 50, -30, -2, -5, 3, 10,
            -18, 12, -23, 37, -22, -17, 21, 40, 24, -63, 56, -60, -1, -11, 1, 54, 24, -63, 56, -65, 4, -10, 0, 14, -14,
            54, 24, -63, 56, -60, -1, -11, 34, -15, -19, 15, 40, 24, -63, 63, 0, -56};
    private static int lookupSeed = 161;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private final LinkedHashMap<K, V> map;
    private int maxSize;
    private int missCount;
    private int putCount;
    /**
     * Sum of safeSizeOf over all entries; trimToSize checks that it stays consistent with the map.
     */
    private int size;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(new StringBuilder(String.valueOf(decodeText(lookupBytes[124] - 1, lookupBytes[76], lookupBytes[70]))).toString());
        }
        this.maxSize = maxSize;
        // The third argument selects access order, so each get moves the entry to the tail.
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    public final V get(K key) {
        if (key == null) {
            throw new NullPointerException(decodeText(lookupBytes[124], -lookupBytes[21], lookupBytes[53] - 1));
        }
        V mapValue;
        synchronized (this) {
            mapValue = this.map.get(key);
            if (mapValue != null) {
                this.hitCount++;
                return mapValue;
            }
            this.missCount++;
        }
        // create runs without the lock, so another thread may store the same key meanwhile.
        V createdValue = create(key);
        if (createdValue == null) {
            return null;
        }
        synchronized (this) {
            this.createCount++;
            // If a value appeared during create, the earlier value is put back and the created one
            // is reported as removed; size grows only when the created value was really added.
            mapValue = this.map.put(key, createdValue);
            if (mapValue != null) {
                this.map.put(key, mapValue);
            } else {
                this.size += safeSizeOf(key, createdValue);
            }
        }
        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue);
            return mapValue;
        }
        trimToSize(this.maxSize);
        return createdValue;
    }

    public final V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException(new StringBuilder(String.valueOf(decodeText(-lookupBytes[9], -lookupBytes[21], -lookupBytes[78]))).toString());
        }
        V mapValue;
        synchronized (this) {
            this.putCount++;
            // Adds the new size before the replace and subtracts the old one after: at size 10,
            // replacing a size-3 entry with a size-5 one gives 15, then 12.
            this.size += safeSizeOf(key, value);
            mapValue = this.map.put(key, value);
            if (mapValue != null) {
                this.size -= safeSizeOf(key, mapValue);
            }
        }
        if (mapValue != null) {
            entryRemoved(false, key, mapValue, value);
        }
        trimToSize(this.maxSize);
        return mapValue;
    }

    /**
     * A smaller limit shrinks the cache; with -1 the loop evicts until the map is empty.
     */
    public void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                // A negative size, or a non-zero size with no entries, means the tracked size no
                // longer matches the stored entries.
                if (this.size < 0 || (this.map.isEmpty() && this.size != 0)) {
                    throw new IllegalStateException(new StringBuilder(String.valueOf(getClass().getName())).append(decodeText(lookupBytes[24], lookupBytes[156], lookupBytes[76])).toString());
                } else if (this.size <= maxSize || this.map.isEmpty()) {
                    return;
                } else {
                    // The first entry in access order is the least recently used.
                    Map.Entry<K, V> toEvict = this.map.entrySet().iterator().next();
                    key = toEvict.getKey();
                    value = toEvict.getValue();
                    this.map.remove(key);
                    this.size -= safeSizeOf(key, value);
                    this.evictionCount++;
                }
            }
            // One entry is evicted per pass, with the callback outside the lock. With maxSize 2
            // and default sizes, a third put raises size to 3 and one pass brings it back to 2.
            entryRemoved(true, key, value, null);
        }
    }

    /**
     * Hook for subclasses; evicted is true only for removals made by trimToSize.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * Returning null means a miss leaves the cache unchanged and get returns null.
     */
    protected V create(K key) {
        return null;
    }

    /**
     * Zero is accepted; a negative size throws IllegalStateException naming the key and value.
     */
    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result >= 0) {
            return result;
        }
        int b = lookupBytes[49] - 1;
        byte b2 = lookupBytes[111];
        throw new IllegalStateException(new StringBuilder(String.valueOf(decodeText(b, b - 5, lookupBytes[132]))).append(key).append(decodeText(b2, b2 - 2, lookupBytes[76])).append(value).toString());
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    @Override
    public final synchronized String toString() {
        int accesses = this.hitCount + this.missCount;
        // Integer percentage: 3 hits out of 4 accesses gives 75, and no accesses gives 0 instead
        // of dividing by zero.
        int hitPercent = accesses != 0 ? (this.hitCount * 100) / accesses : 0;
        byte b = lookupBytes[76];
        int b2 = b | 33;
        return String.format(decodeText(b, b2, b2 | 72), Integer.valueOf(this.maxSize),
                Integer.valueOf(this.hitCount), Integer.valueOf(this.missCount), Integer.valueOf(hitPercent));
    }

    // Rebuilds an obfuscated string from the delta-encoded lookup table.
    private static String decodeText(int lengthSeed, int valueSeed, int start) {
        int src = start + 4;
        int value = 109 - valueSeed;
        int i = -1;
        byte[] data = lookupBytes;
        int decodedLength = 51 - lengthSeed;
        byte[] decoded = new byte[decodedLength];
        int n = decodedLength - 1;
        if (data == null) {
            int here = src;
            src++;
            value = here + -n;
        }
        while (true) {
            i++;
            decoded[i] = (byte) value;
            if (i == n) {
                return new String(decoded, 0).intern();
            }
            byte delta = data[src];
            src++;
            value += -delta;
        }
    }
}
