/*
 * Persistent option store of four report options: two Booleans defaulting to true and false, an
 * int defaulting to 0 and a long defaulting to 0. Each option is keyed by a name decoded from the
 * byte table and is loaded from storage when an instance is built.
 */
package app.core;

public class ReportSettings extends OptionRegistry.OptionStore {

    private static final byte[] encodedTable = {96, -2, -50, 1, 12, -9, 4, 10, -18, 19, 3, 13, -13, -29, 40, -9, 8,
            14, 20, -30, 35, -17, 19, 4, -46, 31, 21, -13, 12, 5, -10, 10, -27, 35, 1, -30, 41, -6, -6, 15, -7, -4, 7,
            -1, 0, 10, -38, 46, 1, 8, -17, 4, 19, 1};
    private static int seed = 0xE5;
    /**
     * Must stay below encodedTable, since static fields initialize in textual order and
     * decodeBytes would otherwise read a null table; slot order fixes each option's index.
     */
    private static final OptionEntry<?>[] entries = new OptionEntry[]{
            new OptionEntry(decodeBytes(encodedTable[44], encodedTable[3], encodedTable[44]).intern(), Boolean.TRUE),
            new OptionEntry(decodeBytes(encodedTable[42], -encodedTable[1], encodedTable[3]).intern(), Boolean.FALSE),

            new OptionEntry(decodeBytes(encodedTable[9], -encodedTable[1], encodedTable[3]).intern(), 0),

            new OptionEntry(decodeBytes(encodedTable[4], encodedTable[44], -encodedTable[1]).intern(), 0L)};

    public ReportSettings() {
        super(entries);

        loadAll();

    }

    // Decodes a string hidden in the byte table.
    private static String decodeBytes(int positionKey, int lengthKey, int charKey) {
        // Starts at 99 minus charKey, produces 11 plus twice lengthKey bytes, and adds each
        // following table byte minus 2, reading from position 42 minus twice positionKey onward.
        int current = 99 - charKey;
        byte[] table = encodedTable;
        int position = 41 - positionKey * 2;
        int index = 0;
        int length = 11 + lengthKey * 2;
        byte[] result = new byte[length];
        if (table == null) {
            current = (current + length) - 2;
        }
        do {
            result[index++] = (byte) current;
            if (index == length) {
                return (new String(result, 0));
            }
            position++;
            current = (current + table[position]) - 2;
        } while (true);
    }

}
