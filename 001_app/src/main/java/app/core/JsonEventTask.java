/*
 * Runnable that passes a stored JSON object to its load task's callback under a message name, then
 * writes a debug log line. Both strings are built by decodeString.
 */
package app.core;

import org.json.JSONObject;

class JsonEventTask implements Runnable {
    private static final byte[] encodedBytes = new byte[]{118, 57, 64, -102, 36, 9, -4, -16, 18, -18, 4, -4, -2, -69, 71, 11, -1, -5, -81, 81, -14, 13, -4, -2, -2, 4, -15, -56, -2, 14, -18, 4, -33, 43, -1, -5, -31, 18, 11, 3, -17, 13, 0, -50, 43, -3, 2, -5, -8, 14, -16, -2};
    private static int seed = 184;
    final JsonLoadTask loadTask;
    final JSONObject json;

    // Decodes an obfuscated string from the encoded bytes.
    private static String decodeString(int keyParam1, int keyParam2, int keyParam3) {
        int value = keyParam2 * 34 + 68;
        int index = -1;
        int length = 25 - keyParam1 * 2;
        byte[] key = encodedBytes;
        int keyIndex = 27 - keyParam3 * 24;
        byte[] result = new byte[length];
        int last = length - 1;
        if (key == null) {
            value = last + keyIndex + 1;
        }
        while (true) {
            keyIndex++;
            index++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            value = value + key[keyIndex] + 1;
        }
    }

    JsonEventTask(JsonLoadTask jsonLoadTask, JSONObject jSONObject) {
        this.loadTask = jsonLoadTask;
        this.json = jSONObject;
    }

    @Override
    public void run() {
        byte b;
        // Posting comes before logging, so the log line is written only if postMessage returns
        // normally.
        this.loadTask.callback.postMessage(decodeString(encodedBytes[42], -encodedBytes[16], encodedBytes[42]).intern(), this.json);
        AppLog.debug(decodeString(b = encodedBytes[42], b, -encodedBytes[16]).intern());
    }
}
