/*
 * Event callback that reads three values from the event's string map, using keys rebuilt from a
 * byte table. It parses each value as an int and passes all three to the click handler's helper.
 * The message must be a ConfigContext, or the cast throws.
 */
package app.core;

import java.util.Map;

final class ParamsParser implements EventCallback3 {
    private static final byte[] encodedBytes = {118, 57, 64, -102, -5, -4, 16, -44, -6, 9, 8, 68, -78, -1, -5, 84, -80, 15, -17, -1, 14, 69, -84, 5, -6, 18, -5, 72, -80, 15, -17, 17, -12, 8, -15, 15, -13, -1, 83, -70, -12, 3, 2, 77, -71, -6, -6, 12, 57};
    private static int seed = 148;

    ParamsParser() {
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int indexKey, int valueKey, int lengthKey) {
        int pos = 0;
        byte[] data = encodedBytes;
        int index = 7 - indexKey;
        int value = 116 - (valueKey * 49);
        // The output is 41 * lengthKey + 2 bytes long. The loop writes the running value and then
        // subtracts the next table byte, starting at index 7 - indexKey, until every slot is
        // filled.
        byte[] out = new byte[((lengthKey * 41) + 2)];
        int length = out.length;
        if (data == null) {
            index++;
            value = length + (-value);
        }
        do {
            out[pos] = (byte) value;
            pos++;
            if (pos == length) {
                // The String(byte[], int) constructor maps bytes to chars one to one.
                return new String(out, 0);
            }
            value += -data[index];
            index++;
        } while (true);
    }

    @Override
    public void onEvent(Message2 message, Map<String, String> map) {
        ConfigContext configContext = (ConfigContext) message;
        String first = map.get(decodeString(encodedBytes[42], encodedBytes[42] - 2, encodedBytes[42] - 2).intern());
        String second = map.get(decodeString(encodedBytes[41], encodedBytes[41] - 3, encodedBytes[41] - 3).intern());
        String third = map.get(decodeString(-encodedBytes[13], -encodedBytes[13] - 1, -encodedBytes[13] - 1).intern());
        try {
            // A missing key yields null, and Integer.parseInt(null) also throws
            // NumberFormatException, so absent values and malformed values take the same path.
            int parseInt = Integer.parseInt(first);
            int parseInt2 = Integer.parseInt(second);
            int parseInt3 = Integer.parseInt(third);
            ClickUrlHandler clickUrlHandler = configContext.getClickHandler();
            // Without a click handler, the parsed values are dropped without any message.
            if (clickUrlHandler != null) {
                clickUrlHandler.getHelper().decodeText(parseInt, parseInt2, parseInt3);
            }
        } catch (NumberFormatException e) {
            // Parse failures are only logged. The helper is never called with partially parsed
            // values.
            AppLog.warn(decodeString(1 + encodedBytes[13], -encodedBytes[13], -encodedBytes[13]).intern());
        }
    }
}
