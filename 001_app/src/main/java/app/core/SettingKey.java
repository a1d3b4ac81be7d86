/*
 * An immutable pair of page and item numbers that identifies one setting. It is created only
 * through of. getKey renders the pair as a single string, with a separator from decodeString
 * between the two numbers.
 */
package app.core;

public final class SettingKey {
    private static final byte[] ENCODED = {78, 116, -37, -77};
    private static int seed = 118;
    private final int page;
    private final int item;

    private SettingKey(int page, int item) {
        this.page = page;
        this.item = item;
    }

    public static SettingKey of(int page, int item) {
        return new SettingKey(page, item);
    }

    int getPage() {
        return this.page;
    }

    int getItem() {
        return this.item;
    }

    /**
     * For example, page 2 and item 7 produce "2", then the separator, then "7".
     */
    public String getKey() {
        return this.page + decodeString(0, -1, 0).intern() + this.item;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        int index = indexSeed + 4;
        // With lengthSeed 0, as getKey uses, the result is a single character. The loop returns
        // before any table entry is read, so only valueSeed matters.
        int length = 1 - (lengthSeed * 4);
        int value = (valueSeed * 3) + 95;
        int pos = -1;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += index;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += data[index];
        }
    }
}
