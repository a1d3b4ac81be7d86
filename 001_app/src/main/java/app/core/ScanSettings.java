/*
 * Persistent store of four Boolean scan options, all defaulting to false, each keyed by a name
 * decoded from the byte table; constructing an instance loads the stored values over those
 * defaults.
 */
package app.core;

public class ScanSettings extends OptionRegistry.OptionStore {

    private static final OptionEntry<?>[] entries;

    private static final byte[] encodedTable = {78, 10, -62, -118, 7, -7, 19, -13, -22, 14, -8, 19, -22, -14, -2, -6,
            -5, -2, 3, -9, 42, -38, -8, 7, 15, -22, -14, -2, -6, -5, -2, 3, -9, 46, -45, -6, 9, -11, 22, -35, 10, -14,
            -2, -6, -5, -2, 3, -9, 45, -44, 4, 1, -16, 25, -22, -14, -2, -6, -5, -2};

    private static int seed = 0xA4;

    static {
        int key;
        int otherKey;
        // Placed after encodedTable because static initializers run in textual order; the key and
        // otherKey locals just pass one computed value as two arguments.
        entries = (new OptionEntry[]{
                new OptionEntry(decodeBytes(encodedTable[24], key = encodedTable[51] - 1, key).intern(), Boolean.FALSE),
                new OptionEntry(decodeBytes(otherKey = encodedTable[51] - 1, otherKey, encodedTable[51]).intern(), Boolean.FALSE),
                new OptionEntry(decodeBytes(encodedTable[20], encodedTable[51] - 1, encodedTable[51]).intern(), Boolean.FALSE),
                new OptionEntry(decodeBytes(28, encodedTable[51] - 1, -encodedTable[14]).intern(), Boolean.FALSE)
        });

    }


    public ScanSettings() {
        super(entries);

        // Runs after super so stored values replace the defaults.
        loadAll();

    }

    // Decodes a string hidden in the byte table.
    private static String decodeBytes(int positionKey, int charKey, int lengthKey) {
        // Reads table bytes from 46 minus positionKey onward, produces 16 minus lengthKey bytes
        // starting at 115 plus three times charKey, and at each step subtracts the table byte and
        // then 3.
        int position = 46 - positionKey;
        int length = 16 - lengthKey;
        int current = 115 + charKey * 3;
        byte[] table = encodedTable;
        // Index starts at -1 because it is incremented before each write, so the first byte lands
        // at 0 and the loop stops once slot last is filled.
        int index = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = (last + (-position)) - 3;
            position++;
        }
        do {
            index++;
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }
            current = (current + (-table[position])) - 3;
            position++;
        } while (true);
    }

}
