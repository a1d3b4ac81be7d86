/*
 * Forwards a statistics payload to one native send. A shorter overload fills in the name argument
 * from the packed byte table and passes zero for the flags and value arguments.
 */
package com.dorrarex.components.statistics.wav;

public final class WavStatisticsSender {
    private static int seed = 220;
    private static final byte[] encodedBytes = {118, 57, 64, -102, -15, 9, -21, -18, 58, 10, 3, -12, 8, -6, -1, -59};

    public static native boolean send(String first, String second, String name, byte[] data, String extra, int flags, long value, int mode);

    // Decodes one of the strings packed into encodedBytes.
    private static String decodeString(int base, int lengthKey, int offsetKey) {
        // Yields 13 - 3 * lengthKey bytes. It starts at base * 2 + 85 and adds table bytes from
        // index 4 - 3 * offsetKey onward. If lengthKey is above 4 the size is negative, and the
        // array allocation throws.
        byte[] table = encodedBytes;
        int value = (base * 2) + 85;
        int size = 13 - (lengthKey * 3);
        int pos = -1;
        int index = 4 - (offsetKey * 3);
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value += last;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += table[index];
            index++;
        }
    }

    public static boolean send(String first, String second, byte[] data, String extra, int mode) {
        // Passes flags 0 and value 0L; the name is decoded and interned again on every call.
        return send(first, second, decodeString(encodedBytes[14] + 1, encodedBytes[14] + 1, encodedBytes[14] + 1).intern(), data, extra, 0, 0L, mode);
    }
}
