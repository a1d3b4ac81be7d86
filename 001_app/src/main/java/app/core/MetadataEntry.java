/*
 * Implements NamedValue as an immutable value. The name and value are copied from another
 * NamedValue once, at construction, so later changes to the source do not show here. freeze and
 * asObject return the same instance, and isDataValid is always true. toString builds a description
 * from decoded text pieces, the hex form of hashCode(), the name (with alternative text when it is
 * null) and the value.
 */
package app.core;

public class MetadataEntry implements NamedValue {
    /**
     * Per-step deltas that decodeString sums to build the pieces of toString's output.
     */
    private static final byte[] encodedTable = {78, 116, -37, -77, 19, -68, 13, -13, 67, -22, -12, 26, 31, -36, 22, -1, 51, -43, 7, 21, -8, 54, -34, 1, 18, -4, 2, 37, -59, 6, 13, 12};
    private static int seed = 203;  // 0xcb
    private final String name;
    private final String value;

    /**
     * Both getters of the source are read exactly once here. Whatever they return, including null,
     * is kept as is.
     */
    public MetadataEntry(NamedValue entry) {
        this.name = entry.getName();
        this.value = entry.getValue();
    }

    // Rebuilds an obfuscated string from encodedTable.
    private static String decodeString(int i, int i2, int i3) {
        int pos = 0;
        // The result has i2 + 1 characters, starts at 93 - i3, and reads deltas from index i + 4.
        int length = i2 + 1;
        int index = i + 4;
        int current = 93 - i3;
        byte[] bArr = encodedTable;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        if (bArr == null) {
            current = last + -index + 7;
            index++;
        }
        while (true) {
            bArr2[pos] = (byte) current;
            if (pos == last) {
                return new String(bArr2, 0).intern();
            }
            pos++;
            // Each step adds 7 minus the next table byte to the running character value.
            current += -bArr[index] + 7;
            index++;
        }
    }

    @Override
    public NamedValue freeze() {
        return this;
    }

    public Object asObject() {
        return freeze();
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decodeString(encodedTable[29] - 1, encodedTable[4], encodedTable[11] - 1));

        byte[] b = encodedTable;

        int b2 = b[23] - 1;

        stringBuilder.append(decodeString(b2, b2, b2 | 29));
        // The hex hashCode distinguishes instances in the output.
        stringBuilder.append(Integer.toHexString(hashCode()));
        // A null name selects different decoded text and skips appending the name.
        if (this.name == null) {
            stringBuilder.append(decodeString(24, -b[25], 49));
        } else {
            int i = b[23] - 1;

            stringBuilder.append(decodeString(i, i, i | 49));
            stringBuilder.append(this.name);
        }
        int i2 = b[23] - 1;

        int i3 = i2 + 5;

        stringBuilder.append(decodeString(i2, i3, 49));
        // A null value is appended as the text "null" by StringBuilder.
        stringBuilder.append(this.value);
        int i4 = encodedTable[23] - 1;

        stringBuilder.append(decodeString(i4, i4, i4));
        return stringBuilder.toString();
    }
}
