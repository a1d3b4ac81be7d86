/*
 * Extends ReportParams with two more query parameters. The constructor passes campaign and the
 * license query to the superclass, then stores campaign and source in the inherited params map
 * under names that decode derives from the ENCODED table.
 */
package app.core;


import java.util.Map;

/**
 * URL parameters for the promotion and business URLs.
 */
public class ProductUrlBuilder extends ReportParams {
    private static final byte[] ENCODED = {15, -125, 109, 15, -18, -48, -13, -18, -24, -2, -19, -12, 0, -24, 22, -50, -5, -22, 15, -46, -11, -4, -18, -6, -25, 50, -23, -18, -48, -13, -18, -24, -2, -19, -12, 0, -24, 22, -50, -5, -22, 15, -46, -11, -4, -18, -6, -25, 51, -24};
    private static int state = 4;

    public ProductUrlBuilder(String campaign, String source) {
        super(campaign, AppRoot.getLicenseController().getLicenseQuery());
        Map<String, String> firstParams = params;
        byte firstSeed = ENCODED[12];
        // Both keys use the same table element as their seed. The second call passes seed + 1 as
        // its offset, so it reads its bytes 23 positions further into ENCODED.
        firstParams.put(decode(firstSeed, firstSeed, firstSeed).intern(), campaign);
        Map<String, String> secondParams = params;
        byte secondSeed = ENCODED[12];
        secondParams.put(decode(secondSeed, secondSeed + 1, ENCODED[12]).intern(), source);
    }

    /**
     * Decodes a parameter name from the encoded table.
     */
    private static String decode(int start, int offset, int length) {
        byte[] table = ENCODED;
        // The output length is length * 3 + 24, and reading starts at index offset * 23 + 4. For
        // length 1 and offset 1 this gives 27 output bytes, with steps read from index 27 onward.
        int size = length * 3 + 24;
        int index = offset * 23 + 4;
        int position = 0;
        int value = 60 - start * 4;
        byte[] result = new byte[size];
        int last = size - 1;
        if (table == null) {
            index++;
            value = value + -last - 13;
        }
        // Each byte after the first equals the previous value minus the next table step minus 13,
        // cut down to a byte. The loop returns once the last slot has been written.
        while (true) {
            result[position] = (byte) value;
            if (position++ == last) {
                // This constructor, given a high byte of 0, turns each byte into a char from 0 to
                // 255.
                return new String(result, 0);
            }
            byte step = table[index];
            index++;
            value = value + -step - 13;
        }
    }
}
