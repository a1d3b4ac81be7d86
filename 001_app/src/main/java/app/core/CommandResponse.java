/*
 * Command result that carries a command id, an input string and an action name. toJson puts these,
 * plus an extra value, into a JSONObject whose four keys are rebuilt from a byte table on each
 * call. getCode returns the command id and getMessage returns the input string.
 */
package app.core;

import org.json.JSONObject;

public abstract class CommandResponse implements CommandResult {
    private static final byte[] encodedBytes = {76, 8, -127, 29, 21, 16, 4, -7, 10, -47, 46, -9, 3, 29, 39, -7, -9, 21, 16, 4, -7, 10, -46, 31, 21, -17};
    private static int seed = 135;
    private int commandId;
    private String rawInput;

    protected abstract String getActionName();

    protected CommandResponse(int commandId, String rawInput) {
        this.commandId = commandId;
        this.rawInput = rawInput;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Any failure while building returns null rather than a partial object, so callers must
        // check for null.
        try {
            json.put(decodeString(0, encodedBytes[6], 1 + encodedBytes[8]).intern(), this.rawInput);
            json.put(decodeString(1 & seed, encodedBytes[12], encodedBytes[12] - 3).intern(), getActionName());
            json.put(decodeString(encodedBytes[6], encodedBytes[6] | 9, seed & 10).intern(), this.commandId);
            // getExtraValue defaults to JSONObject.NULL, so this key is present with a JSON null
            // unless a subclass overrides it.
            json.put(decodeString(encodedBytes[6], encodedBytes[6] - 4, encodedBytes[6] - 2).intern(), getExtraValue());
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCode() {
        return this.commandId;
    }

    protected Object getExtraValue() {
        return JSONObject.NULL;
    }

    @Override
    public String getMessage() {
        return this.rawInput;
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        int pos = 0;
        byte[] data = encodedBytes;
        int index = 17 - indexKey;
        int value = 84 - valueKey;
        // The output is 2 * lengthKey + 2 bytes long.
        byte[] out = new byte[((lengthKey * 2) + 2)];
        int last = out.length - 1;
        if (data == null) {
            int start = index;
            index++;
            value = (start + last) - 2;
        }
        // Each step writes the running value, then adds the next table byte minus 2 to it, reading
        // forward from 17 - indexKey. The loop stops once the last slot has been written.
        do {
            out[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int) constructor maps each byte straight to a char with high
                // byte 0, without any charset decoding.
                return new String(out, 0);
            }
            pos++;
            value = value + data[index] - 2;
            index++;
        } while (true);
    }
}
