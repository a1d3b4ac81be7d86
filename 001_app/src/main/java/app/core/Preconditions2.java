package app.core;

final class Preconditions2 {
    private static final byte[] stringData = {9, 48, 37, -44, 52, -8, 17, -5, -5, 12, 9, -81, 70, 1, 16, 3, 4, 8, -81,
            69, 6, -66, 81, 10, -6, 3};
    private static int decodeSeed = 216;

    static <T> T requireNonNull(final T obj) {
        if (obj == null) {
            final int key = stringData[13] - 1;
            throw new IllegalArgumentException(decodeString(key, key, key).intern());
        }
        return obj;
    }

    private static String decodeString(int offset, int lengthKey, int valueKey) {
        int index = 4 - offset * 3;
        byte[] data = stringData;
        int pos = 0;
        int value = 65 - valueKey * 4;
        int length = lengthKey * 3 + 23;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + index++ - 3;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + delta - 3;
        }
    }
}
