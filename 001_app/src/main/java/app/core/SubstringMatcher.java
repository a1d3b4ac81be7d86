/*
 * Matcher that reports whether the text contains a fixed decoded substring; a null text throws
 * NullPointerException.
 */
package app.core;

public class SubstringMatcher implements StringMatcher {
    private static int seed = 206;
    private static final byte[] encodedText = {86, -102, -52, 91, 10, 7, 1, 3, -11, 11, 7, -1, 2};

    @Override
    public boolean matches(String text) {
        int i = encodedText[6] - 1;
        // The substring is decoded again on every call, and intern returns the shared instance
        // each time.
        return text.contains(decodeText(i, i, encodedText[11]).intern());
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int size, int bias, int index) {
        byte[] bytes = encodedText;
        int position = index + 4;
        int count = 0;
        // length is 10 - 3 * size, reads start at entry index + 5, and the first character is 2 *
        // bias + 42; unlike the other decoders, each later value adds the next byte and then
        // subtracts 2.
        int length = 10 - size * 3;
        int value = bias * 2 + 42;
        byte[] result = new byte[length];
        if (bytes == null) {
            value = value + position - 2;
        }
        while (true) {
            result[count++] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            position++;
            value = value + bytes[position] - 2;
        }
    }
}
