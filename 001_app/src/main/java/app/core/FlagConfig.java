/*
 * Defines a fixed table of ten typed options and hands it to the OptionRegistry.OptionStore
 * superclass. Each option pairs a name, built at class load from encodedBytes, with a default
 * value. The constructor passes the table up and then calls loadAll, so the getters can be used as
 * soon as construction returns. Each getter reads one table index and casts to the type of that
 * entry's default, so a getter's index and cast must stay in step with the order of the table.
 */
package app.core;

public class FlagConfig extends OptionRegistry.OptionStore {
    private static final byte[] encodedBytes = {113, -123, -53, -24, -17, 4, 1, 14, -8, -5, 40, -33, 12, 0, -14, 36, -33, 12, 0, 19, 4, 29, -34, -2, -7, 16, -12, 10, -4, 8, 35, -40, 14, 0, -9, 8, 2, -8, -2, 12, -7, -4, 22, -1, -12, -4, -3, 19, -12, 12, -17, 0, 22, -19, 7, -5, 21, -15, 14, -16, 15, -12, -3, 18, 2, 6, -4, 4, -18, 16, 19, 4, 29, -34, -2, -7, 16, -12, 35, -16, -17, 1, -3, 9, -2, 15, 7, -5, 21, -1, -14, 34, -30, -8, -2, 12, -7, -4, 22, -17, -3, 17, -13, 0, 12, -5, 2, -14, 34, -30, 19, 4, 29, -34, -2, -7, 16, -12, 35, -16, -17, 1, -3, 9, -2, 15, 18, -23, 3, -6, 1, 12, 2};
    private static int mask = 246;
    private static final OptionEntry<?>[] entries;
    static {
        byte b;
        entries = new OptionEntry[]{
                new OptionEntry<>(decode(encodedBytes[42], mask & 0x168, encodedBytes[36]), 0),
                new OptionEntry<>(decode(encodedBytes[5], -encodedBytes[3], encodedBytes[5]), DeviceFeatures.hasTelephony()),
                new OptionEntry<>(decode(encodedBytes[12] - 1, mask >>> 2, encodedBytes[63]), 0L),
                new OptionEntry<>(decode(encodedBytes[13], encodedBytes[10], -encodedBytes[102]), ""),
                new OptionEntry<>(decode(b = encodedBytes[13], b, b | 0x14), false),
                new OptionEntry<>(decode(mask & 0x1d, 106, encodedBytes[54]), 1),
                new OptionEntry<>(decode(encodedBytes[42], encodedBytes[128], encodedBytes[13]), true),
                new OptionEntry<>(decode(b = encodedBytes[13], b | 0x5b, encodedBytes[60]), false),
                new OptionEntry<>(decode(b = encodedBytes[101], b, encodedBytes[12] - 1), ""),
                new OptionEntry<>(decode(encodedBytes[101], 73, encodedBytes[83]), ""),
    };
    }
    public FlagConfig() {
        super(entries);
        this.loadAll();
    }
    public boolean isVerbose() {
        // Index 7 was created with a Boolean default. A value of any other type at this index
        // makes the cast throw ClassCastException.
        return (Boolean)this.getValue(7);
    }
    public boolean isStrict() {
        return (Boolean)this.getValue(6);
    }
    public int getLevel() {
        return (Integer)this.getValue(5);
    }
    public int getCount() {
        return (Integer)this.getValue(0);
    }
    public boolean isLocked() {
        return (Boolean)this.getValue(1);
    }
    public long getTimeout() {
        return (Long)this.getValue(2);
    }
    public String getLabel() {
        return (String)this.getValue(3);
    }
    public boolean isActive() {
        return (Boolean)this.getValue(4);
    }
    public String getMode() {
        return (String)this.getValue(8);
    }
    public String getName() {
        return (String)this.getValue(9);
    }
    /**
     * Builds length + 4 bytes. The first byte is 119 - key, and each following byte is the
     * previous one minus encodedBytes[byteIndex + 1] plus 1, with byteIndex starting at 109 -
     * offset. For example, key 19, offset 100 and length 2 give 6 bytes, starting at 100 and
     * reading encodedBytes[10] to [14].
     */
    private static String decode(int key, int offset, int length)
    {
        int stringLength = length + 4;
        int byteIndex = 109 - offset;
        int index = 0;
        byte[] buffer = encodedBytes;
        int output = 119 - key;
        byte[] result = new byte[stringLength];
        int last = stringLength - 1;
        if (buffer == null) {
            output += -last + 1;
        }
        while (true) {
            result[index] = (byte)output;
            if (index == last) {
                break;
            }
            output += -buffer[byteIndex + 1] + 1;
            ++index;
            ++byteIndex;
        }
        // The two-argument String constructor turns each byte's low 8 bits into a char with a zero
        // high byte, so values wrap into 0–255. intern makes equal names share one instance.
        return new String(result, 0).intern();
    }
}
