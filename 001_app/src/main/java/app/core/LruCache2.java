/*
 * Size-bounded cache with least-recently-used eviction, built on an access-ordered LinkedHashMap.
 * get, put and remove change the map, the running size and the counters inside synchronized(this),
 * then call the entryRemoved hook and trimToSize after the lock is released. trimToSize evicts
 * from the head of the map one entry at a time until the size fits the limit. Subclasses may
 * override create to fill misses, sizeOf to weigh entries and entryRemoved to observe removals.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> {
	/**
	 * Byte table read only by decode, to build exception and format messages.
	 */
	private static final byte[] ENCODED = {42, 110, -49, -50, -23, -2, 6, -19, 11, -13, 17, 69,
			-83, 10, -17, 21, 43, 26, -69, 10, -17, 21, 22, -23, 62, -1, 9, -73, -10, 83, -82, 13, -11, 1, -3, -2, 11,
			-5, 7, 71, -73, -5, 11, -12, 1, -5, 10, -10, -1, 15, -9, -6, 84, -82, 13, -14, -2, 9, -8, 1, 82, 6, -20, 89,
			-29, 0, 29, -78, -7, 9, 0, -38, -3, 50, -30, -2, -5, 3, 10, -18, 12, -23, 37, -22, -17, 21, 40, 24, -63, 56,
			-60, -1, -11, 1, 54, 24, -63, 56, -65, 4, -10, 0, 14, -14, 54, 24, -63, 56, -60, -1, -11, 34, -15, -19, 15,
			40, 24, -63, 63, 0, -56, 12, -23, 37, -22, -17, 21, 69, -28, -1, 29, -16, 6, -20, 89, -29, 0, 29, -78, -7,
			9, 0, 76, -92, 0, 92, -86, 21, -11, -9, 16, 69, -29, 0, 29, -78, -7, 9, 0};
	private static int seed = 242;
	private final LinkedHashMap<K, V> map;
	/**
	 * Sum of safeSizeOf over all entries; with the default sizeOf of 1 it equals the entry count.
	 */
	private int size;
	private int maxSize;
	private int putCount;
	private int createCount;
	private int evictionCount;
	private int hitCount;
	private int missCount;

	public LruCache2(int maxSize) {
		// The limit must be positive; zero or a negative value throws.
		if (maxSize <= 0) {
			throw new IllegalArgumentException(decode(ENCODED[118], ENCODED[118] & 0xe7, 116));
		}
		this.maxSize = maxSize;
		// The third argument, true, selects access order: each read or write moves the entry to
		// the tail, so the head is the least recently used entry.
		this.map = new LinkedHashMap<>(0, 0.75f, true);
	}

	// Decodes a string from the encoded table.
	private static String decode(int charBase, int lengthBase, int indexBase) {
		int pos = 0;
		int current = charBase + 46;
		int length = 51 - lengthBase;
		byte[] data = ENCODED;
		int index = indexBase + 4;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			current += -last;
		}
		while (true) {
			out[pos] = (byte) current;
			if (pos++ == last) {
				return new String(out, 0).intern();
			}
			index++;
			current += -data[index];
		}
	}

	public void resize(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException(decode(ENCODED[118], ENCODED[118] & 0xe7, 116));
		}

		synchronized (this) {
			this.maxSize = maxSize;
		}

		// The trim runs after the lock is released and evicts until size fits the new limit.
		trimToSize(maxSize);
	}

	public final V get(K key) {
		if (key == null) {
			throw new NullPointerException(decode(ENCODED[24] - 1, ENCODED[86], ENCODED[89]));
		}

		V mapValue;
		synchronized (this) {
			mapValue = map.get(key);
			if (mapValue != null) {
				hitCount++;
				return mapValue;
			}
			missCount++;
		}

		// create runs outside the lock, so another thread may store the same key in the meantime;
		// that case is handled below.
		V createdValue = create(key);
		if (createdValue == null) {
			return null;
		}

		V old;
		synchronized (this) {
			createCount++;
			old = map.put(key, createdValue);

			if (old != null) {
				// There was a conflict so undo that last put
				map.put(key, old);
			} else {
				size += safeSizeOf(key, createdValue);
			}
		}

		// On a conflict the value already stored wins and is returned, and the created value goes
		// to entryRemoved as discarded; size is unchanged because the created value was never
		// counted.
		if (old != null) {
			entryRemoved(false, key, createdValue, old);
			return old;
		} else {
			trimToSize(maxSize);
			return createdValue;
		}
	}

	public final V put(K key, V value) {
		if (key == null || value == null) {
			throw new NullPointerException(decode(ENCODED[24] - 1, -ENCODED[4], -ENCODED[4] | 0x68));
		}

		V previous;
		synchronized (this) {
			putCount++;
			// The new weight is added before the put and the replaced weight subtracted after it,
			// so replacing a key with default weights keeps size the same: 5 + 1 - 1 = 5.
			size += safeSizeOf(key, value);
			previous = map.put(key, value);
			if (previous != null) {
				size -= safeSizeOf(key, previous);
			}
		}

		if (previous != null) {
			entryRemoved(false, key, previous, value);
		}

		trimToSize(maxSize);
		return previous;
	}

	public void trimToSize(int maxSize) {
		while (true) {
			K key;
			V value;
			synchronized (this) {
				// Guards the invariant that size is never negative and is zero whenever the map is
				// empty.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName()
							+ decode(ENCODED[65], ENCODED[38], ENCODED[31]));
				}

				if (size <= maxSize || map.isEmpty()) {
					break;
				}

				// The first entry of the access-ordered map is the least recently used one.
				Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
				if (toEvict == null) {
					break;
				}
				key = toEvict.getKey();
				value = toEvict.getValue();
				map.remove(key);
				size -= safeSizeOf(key, value);
				evictionCount++;
			}

			// Runs outside the lock, with evicted set to true and no new value.
			entryRemoved(true, key, value, null);
		}
	}

	public final V remove(K key) {
		if (key == null) {
			throw new NullPointerException(decode(ENCODED[24] - 1, ENCODED[86], ENCODED[89]));
		}

		V previous;
		synchronized (this) {
			previous = map.remove(key);
			if (previous != null) {
				size -= safeSizeOf(key, previous);
			}
		}

		if (previous != null) {
			entryRemoved(false, key, previous, null);
		}

		return previous;
	}

	public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {}

	/**
	 * The default returns null, so a miss in get returns null and stores nothing.
	 */
	protected V create(K key) {
		return null;
	}

	private int safeSizeOf(K key, V value) {
		int result = sizeOf(key, value);
		// Negative weights are rejected so the running size cannot be pushed below zero.
		if (result < 0) {
			throw new IllegalStateException(decode(seed & 0x28, (seed & 0x28) + 4, ENCODED[25])
					+ key + decode(ENCODED[49], ENCODED[73], ENCODED[25]) + value);
		}
		return result;
	}

	protected int sizeOf(K key, V value) {
		return 1;
	}

	public final void evictAll() {
		// A limit of -1 is below any valid size, so the loop evicts until the map is empty.
		trimToSize(-1);
	}

	public final synchronized int getSize() {
		return size;
	}

	// Returns the number of cache hits.
	public final synchronized int getMaxSize() {
		return hitCount;
	}

	public final synchronized int getMissCount() {
		return missCount;
	}

	public final synchronized Map<K, V> snapshot() {
		// The copy keeps the current access order, most recent last, and later cache changes don't
		// affect it.
		return new LinkedHashMap<>(map);
	}

	@Override
	public final synchronized String toString() {
		int accesses = hitCount + missCount;
		// The percentage is rounded down: 2 hits in 3 accesses gives 200 / 3 = 66. Zero accesses
		// gives 0 instead of dividing by zero.
		int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
		return String.format(
				decode(-ENCODED[74], ENCODED[65], ENCODED[65] | 0x42),
				maxSize, hitCount, missCount, hitPercent);
	}
}
