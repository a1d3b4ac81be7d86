/*
 * A fixed protection setting that always reports itself as disabled. It rebuilds its label from
 * the byte table on each call.
 */
package app.core;

public class DefaultProtectionSetting implements ProtectionSetting {
    private static final byte[] stringTable = {96, -2, -50, 1, 0};
    private static int tableKey = 34;

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getLabel() {
        // The key is read from the last table entry, and that one value serves as start, offset
        // and size.
        byte key = stringTable[4];
        return decode(key, key, key).intern();
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int start, int offset, int size) {
        int value = start * 2 + 74;
        // The output length is size*3+2, so size 1 gives 5 bytes.
        int length = size * 3 + 2;
        int count = 0;
        byte[] table = stringTable;
        // Reading starts at 4 - offset*4, so offset 1 starts at index 0.
        int index = 4 - offset * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -value + 6;
            index++;
        }
        // Each pass writes the current value and stops once the last slot is filled. Only then
        // does it add the next table step.
        while (true) {
            out[count] = (byte) value;
            if (count == last) {
                return new String(out, 0);
            }
            byte step = table[index];
            count++;
            value = value + -step + 6;
            index++;
        }
    }
}
