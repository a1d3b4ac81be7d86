/*
 * Holds nine strings built once at class load from ENCODED and hands out copies of the array.
 */
package app.core;

import java.util.Arrays;

public final class NameTable {
    private static final byte[] ENCODED = {125, 112, 25, -103, -3, 10, 6, -3, 6, 10, -22, 17, 8, -14, 20, -8, 3,
            -1, 16, 33, -34, 11, 10, -3, -3, 13, -10, 0, 13, 3, -1, 16, 11, 10, 11, 10, 33, -26, 3, -1, 16};
    private static int seed = 124;
    private static String[] names;

    static {
        // Every argument below is derived from seed and from fixed ENCODED entries, so changing
        // the table changes all nine strings.
        String[] decoded = new String[9];
        int low = seed & 7;
        decoded[0] = decodeString(seed & 0x1a, low, low + 1);
        decoded[1] = decodeString(27, ENCODED[6] - 1, -ENCODED[17]);
        byte second = ENCODED[21];
        byte secondLength = ENCODED[27];
        decoded[2] = decodeString(second, secondLength, secondLength + 5);
        decoded[3] = decodeString(29, ENCODED[27], -ENCODED[17]);
        int fourth = ENCODED[11] + 1;
        decoded[4] = decodeString(fourth, fourth >>> 2, ENCODED[12]);
        int fifth = ENCODED[14] + 1;
        decoded[5] = decodeString(fifth, fifth & 0xe, ENCODED[5]);
        byte sixth = ENCODED[17];
        int sixthLength = sixth + 5;
        decoded[6] = decodeString(sixth, sixthLength, sixthLength + 1);
        int seventh = ENCODED[16] - 1;
        int seventhLength = seventh + 2;
        decoded[7] = decodeString(seventh, seventhLength, seventhLength + 1);
        decoded[8] = decodeString(ENCODED[6] - 1, -ENCODED[17], ENCODED[27]);
        names = decoded;
    }

    // Decodes an obfuscated string from ENCODED.
    private static String decodeString(int positionSeed, int lengthSeed, int valueSeed) {
        byte[] data = ENCODED;
        int value = 85 - valueSeed * 2;
        int index = 0;
        int position = positionSeed + 4;
        int length = 8 - lengthSeed;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -position + 5;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index++ == last) {
                return new String(result, 0).intern();
            }
            value = value + -data[position] + 5;
        }
    }

    /**
     * Returns a copy, so callers cannot replace entries in the shared static array; the strings
     * themselves are shared.
     */
    public static String[] getNames() {
        return Arrays.copyOf(names, names.length);
    }
}
