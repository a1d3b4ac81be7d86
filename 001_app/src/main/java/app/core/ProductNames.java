package app.core;

public class ProductNames extends DefaultProductHost {
    private static final byte[] encodedStrings = {31, -99, 107, -40, -2, 58, 0, -10, 7, -58, 5, 2, -6, -13, -2, 58, 0,
            -10, 7, -58, 5, 2, -6, -14};
    private static int seed = 124;

    @Override // app.core.ProductHost, app.core.DefaultProductHost
    public String getName() {
        // Name and title differ only in offset, which moves the table start by ten bytes.
        byte b = encodedStrings[6];
        return decode(b, b + 1, encodedStrings[6]).intern();
    }

    @Override // app.core.ProductHost, app.core.DefaultProductHost
    public String getTitle() {
        byte b = encodedStrings[6];
        return decode(b, b, b).intern();
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int start, int offset, int size) {
        // Produces size * 3 + 11 characters. Reading starts at offset * 10 + 4, so offset 1 starts
        // at byte 14. Each next character subtracts a byte and 1.
        int value = start * 2 + 107;
        byte[] source = encodedStrings;
        int position = 0;
        int length = size * 3 + 11;
        int index = offset * 10 + 4;
        byte[] result = new byte[length];
        if (source == null) {
            index++;
            value = length + -value - 1;
        }
        while (true) {
            result[position] = (byte) value;
            if (++position == length) {
                return new String(result, 0);
            }
            byte delta = source[index];
            index++;
            value = value + -delta - 1;
        }
    }
}
