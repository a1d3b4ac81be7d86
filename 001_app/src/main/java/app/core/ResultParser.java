/*
 * Reacts to an event by reading three entries from its string map: two flags and a number. The
 * flags are set by exact match against a fixed text, and the number is parsed as a float. The
 * results go to the MetricsSource given at construction, first setActive and then record. All keys
 * and texts are built by decodeString from the byte table.
 */
package app.core;

import java.util.Map;

@ReportScope
public class ResultParser implements EventCallback3 {
    private static final byte[] encodedKeys = {43, -35, -23, -53, -25, -6, -1, 78, -82, 7, 81, -78, 17, -15, 1, 16,
            71, -68, -4, -1, 16, -17, -8, -7, 5, 34, -13, -1, -3, -10, 4, 4, 19, -11, -3, 5, 17, -15, 15, -7, -4, 52,
            -29, 0, -6, 6, -9, 5, -4, 9, 12, -8, -7, 5};
    private static int seed = 20;
    private final MetricsSource target;

    public ResultParser(MetricsSource target) {
        this.target = target;
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int position, int initial, int lengthOffset) {
        byte[] table = encodedKeys;
        int length = lengthOffset + 1;
        int value = 116 - initial;
        int count = 0;
        int pos = position + 4;
        byte[] out = new byte[length];
        if (table == null) {
            value = pos + -value + 2;
        }
        while (true) {
            pos++;
            int index = count;
            count++;
            out[index] = (byte) value;
            if (count == length) {
                return new String(out, 0).intern();
            }
            value = value + -table[pos] + 2;
        }
    }

    @Override
    public void onEvent(Message2 eventContext, Map<String, String> data) {
        byte enabledKey = encodedKeys[6];
        boolean booleanValue = decodeString(enabledKey, enabledKey & 0x43, encodedKeys[43])
                .equals(data.get(decodeString(26, encodedKeys[43], seed)));
        byte updateKey = encodedKeys[6];
        boolean booleanValue2 = decodeString(updateKey, updateKey & 0x43, encodedKeys[43])
                .equals(data.get(decodeString(46, seed - 2, -encodedKeys[28])));
        // The value stays 0 when its key is absent or the text is not a valid float; only the
        // parse failure is logged.
        float floatValue = 0.0F;
        try {
            byte valueKey = encodedKeys[12];
            if (data.get(decodeString(valueKey, valueKey + 1, encodedKeys[49])) != null) {
                byte parseKey = encodedKeys[12];
                floatValue = Float.parseFloat(data.get(decodeString(parseKey, parseKey + 1, encodedKeys[49])));
            }
        } catch (NumberFormatException e) {
            byte errorKey = encodedKeys[6];
            AppLog.error(decodeString(errorKey, errorKey & 0x2e, seed - 2), e);
        }
        // setActive is called before record, so the target sees the new active state when the
        // value arrives.
        target.setActive(booleanValue);
        target.record(booleanValue2, floatValue);
    }
}
