/*
 * Holds an offset and length pair for one named entry, guarded by a per-instance lock. update
 * stores both values and registers this instance with the TrackerCore store under its name.
 * toBundle copies the current pair into a Bundle under two keys that decode builds from the byte
 * table.
 */
package app.core;

import android.os.Bundle;

@Keep
public class CounterState {
    private static final byte[] encoded = {20, 118, -42, -100, -2, 2, -1, -2, -2, 2, -1, 1};
    private static int seed = 64;
    private final String name;
    private final Object lock = new Object();
    private final TrackerCore store;
    private int offset;
    private int length;

    /**
     * The public constructor takes the store from ComponentHolder, and the package-private one
     * lets the caller supply it.
     */
    public CounterState(String str) {
        this(ComponentHolder.getSectionReader(), str);
    }

    CounterState(TrackerCore sectionReader, String str) {
        this.store = sectionReader;
        this.name = str;
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        int pos = 0;
        // Larger seeds give shorter output. The size is 5 - 2*lengthSeed and the first value is
        // 112 - 2*valueSeed. Each later byte adds the next table entry minus 1, starting at index
        // 8 - 4*indexSeed. For example, lengthSeed 1 yields 3 bytes.
        int size = 5 - lengthSeed * 2;
        int value = 112 - valueSeed * 2;
        byte[] data = encoded;
        int idx = 8 - indexSeed * 4;
        byte[] out = new byte[size];
        if (data == null) {
            idx++;
            value = size + value - 1;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                return new String(out, 0);
            }
            byte step = data[idx];
            idx++;
            value = value + step - 1;
        }
    }

    public Bundle toBundle() {
        Bundle bundle;
        synchronized (lock) {
            bundle = new Bundle();
            int offsetSeed = encoded[11] - 1;
            byte lastByte = encoded[11];
            bundle.putInt(decode(offsetSeed, lastByte, lastByte - 1).intern(), offset);
            int lengthSeed = encoded[11] - 1;
            bundle.putInt(decode(lengthSeed, lengthSeed, lengthSeed).intern(), length);
        }
        return bundle;
    }

    public void update(int offset, int length) {
        synchronized (lock) {
            this.offset = offset;
            this.length = length;
            // addSink runs on every update, not only the first, and it runs while the lock is
            // held. So toBundle cannot run between the writes and the registration.
            store.addSink(name, this);
        }
    }
}
