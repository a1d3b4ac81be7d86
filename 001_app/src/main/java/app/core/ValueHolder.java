/*
 * Event base class that holds one value and can verify it. requireValue and requireAnyOf throw
 * IllegalStateException when the value does not match. The message begins with text decoded from
 * this class's byte table, followed by what was expected.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public abstract class ValueHolder<T> implements ActivityEvent {
    private final T value;

    public ValueHolder(T o1) {
        value = o1;
    }

    public T getValue() {
        return value;
    }

    protected void requireValue(T expected) {
        // equals is called on the held value, so the value must be non-null here.
        if (!value.equals(expected)) {
            byte index;
            throw new IllegalStateException(decode(index = encodedChars[14], index, index).intern() + expected);
        }
    }

    protected void requireAnyOf(T... allowed) {
        // A null array skips the check entirely. Otherwise List.contains compares with equals and
        // accepts a null element.
        if (allowed != null) {
            List<T> list = Arrays.asList(allowed);
            if (!list.contains(value)) {
                byte index;
                throw new IllegalStateException(decode(index = encodedChars[14], index, index).intern() + allowed);
            }
        }
    }


    private static int seed = 21;
    private final static byte encodedChars[] = new byte[]{28, 24, -5, 61, 23, 9, 8, -7, -6, -66, 68, 5, -67, 87, 0, -12, 1, -66, 81, 1, 0, 15, -87, 72, 11, 5, -80};

    // Decodes an obfuscated string from the byte table.
    private static String decode(int len, int offset, int start) {
        // The length is 24 + 3 * len, the first character is 83 - 3 * start, and the table reads
        // begin at 4 + 3 * offset. Here all three parameters take the same table byte.
        int pass = 24 + 3 * len;
        int k = 0;
        int t = 83 - start * 3;
        byte[] encodedChars = ValueHolder.encodedChars;
        int c = 4 + offset * 3;
        byte data[];
        data = new byte[pass];
        int i = pass - 1;
        if (encodedChars == null) {
            t = c + t - 2;
            c++;
        }
        while (true) {
            data[k] = (byte) t;
            if (k == i) {
                return new String(data, 0);
            }
            k++;
            // Each next character adds the table byte and subtracts 2, and c advances after the
            // read.
            t = t + encodedChars[c] - 2;
            c++;
        }
    }
}
