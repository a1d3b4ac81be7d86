/*
 * Logs an incoming push payload. onEvent looks up one map entry by a key built with decodeString
 * and writes that value to AppLog after a prefix that is also built by decodeString.
 */
package app.core;

import java.util.Map;

final class PushPayloadHandler implements Callback {
    private static final byte[] encodedData = {48, -95, 22, -80, 16, -5, -1, 1, 10, -20, -4, -71, 73, 0, -11, -74, 74,
            -11, 11, -3, -21, 3, -5, -46, -29, -2, -5, -12, 2, -10};
    private static int seedValue = 55;

    // Decodes an obfuscated string stored in encodedData.
    private static String decodeString(int lengthKey, int startKey, int offset) {
        int dataIndex = offset + 4;
        int current = 115 - startKey * 33;
        // The length grows by 16 per lengthKey step: lengthKey 0 gives 6 bytes and lengthKey 1
        // gives 22.
        int length = lengthKey * 16 + 6;
        byte[] data = encodedData;
        int pos = 0;
        byte[] result = new byte[length];
        if (data == null) {
            current = length + current + 3;
        }
        while (true) {
            result[pos] = (byte) current;
            pos++;
            dataIndex++;
            if (pos == length) {
                return new String(result, 0);
            }
            // Each next byte is the previous one plus the table entry plus three; dataIndex moves
            // before the read, so reading starts at offset + 5.
            current = current + data[dataIndex] + 3;
        }
    }

    @Override
    public void onEvent(Message2 configContext, Map<String, String> map) {
        // If the key is absent, map.get returns null, and string concatenation logs it as the text
        // "null".
        AppLog.info(decodeString(encodedData[7], encodedData[7], (int) encodedData[6]).intern() + ((String) map.get(decodeString(encodedData[13], encodedData[13], -encodedData[9]).intern())));
    }
}
