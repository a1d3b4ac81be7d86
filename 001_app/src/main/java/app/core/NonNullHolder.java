/*
 * Holds one value that must not be null. The constructor throws IllegalArgumentException on null,
 * with a message that decode builds from the byte table.
 */
package app.core;

class NonNullHolder<T> {

    private final static byte[] t = new byte[]{82, -121, 38, 29, 30, -14, 18, 3, -8, 2, -65, 50, 22, 11, -2, 1, 20,
            -81, 70, 1, 16, -75, 81, 4, 8, -81, 69, 6, -66, 81, 10, -6, 3, -59};
    private static int s = 9;

    // Rebuilds a string from the delta-encoded table.
    static private String decode(final int seed, final int offset, final int length) {
        // The first byte is 87 - 4 * seed, and each later byte adds table[index] - 3, with index
        // starting at offset * 2 + 4. The output has 3 * length + 31 bytes, so length 2 gives 37.
        int index = offset * 2 + 4;
        int size = 3 * length + 31;
        int value = 87 - 4 * seed;
        byte[] table = t;
        byte[] out = new byte[size];
        int pos = 0;
        if (table == null) {
            value = value + index - 3;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == size + (-1)) {
                return new String(out, 0);
            }
            pos++;
            value = value + (table[index] - 3);
            index++;
        }
    }

    /**
     * Set once in the constructor and never null afterwards.
     */
    final T value;
    NonNullHolder(T value) {
        if (null == value) throw new IllegalArgumentException(
                decode(t[15] - 1, t[15] - 1, t[15] - 1).intern());
        this.value = value;
    }

}
