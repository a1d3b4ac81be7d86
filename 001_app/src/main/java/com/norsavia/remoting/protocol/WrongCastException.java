/*
 * Unchecked exception whose message is rebuilt at construction from a private byte table rather
 * than kept as a literal. The decode helper turns its three small integer arguments into a start
 * offset into the table, an output length and a first character value, then walks the table to
 * produce the remaining characters.
 */
package com.norsavia.remoting.protocol;

public class WrongCastException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private static int seed = 243;
    private static final byte[] ENCODED;

    // Decodes a string from the encoded byte table.
    private static String decode(int first, int second, int third) {
        int index = second * 3 + 4;
        int length = 20 - third * 3;
        byte[] data = ENCODED;
        int value = first * 3 + 87;
        int position = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index++ - 7;
        }
        while (true) {
            position++;
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0);
            }
            // Each following output byte is the previous one plus the next table byte minus 7, so
            // the table holds differences between characters rather than the characters
            // themselves.
            byte delta = data[index];
            index++;
            value = value + delta - 7;
        }
    }

    static {
        ENCODED = new byte[]{(byte) 82, (byte) 110, (byte) -19, (byte) 5, (byte) 34, (byte) 4, (byte) 6, (byte) 0, (byte) -64, (byte) 74, (byte) 5, (byte) 25, (byte) 8, (byte) -77, (byte) 76, (byte) 26, (byte) -14, (byte) 9, (byte) 18, (byte) 11, (byte) -4, (byte) 13, (byte) 6};
    }

    public WrongCastException() {
        super(decode(ENCODED[7], ENCODED[7], ENCODED[7]).intern());
    }
}
