/*
 * Callback that checks whether an event belongs to the tracker's session, looks up one fixed
 * parameter, and reports to the tracker whether its value matches either of two fixed strings.
 * Events that do not match the session, or that lack the parameter, produce no call at all.
 */
package app.core;

import java.util.Map;

class KeyValueHandler implements Callback {
    private static final byte[] encodedData;

    private static int seed = 213;

    final ViewVisibilityTracker sink;



    static {
        byte[] tmp = new byte[15];
        tmp[0] = 35;
        tmp[1] = -49;
        tmp[2] = 46;
        tmp[3] = -33;
        tmp[4] = 3;
        tmp[5] = 8;
        tmp[6] = -11;
        tmp[7] = 15;
        tmp[8] = -24;
        tmp[9] = 24;
        tmp[10] = 15;
        tmp[11] = -5;
        tmp[12] = -2;
        tmp[13] = 15;
        tmp[14] = -2;
        encodedData = tmp;
    }



    KeyValueHandler(ViewVisibilityTracker sink) {
        this.sink = sink;
    }

    // Decodes an obfuscated string from encodedData.
    private static String decode(int lengthSeed, int positionSeed, int valueSeed) {
        // Length is 9 minus lengthSeed, and the first byte is 116 minus valueSeed. Each later byte
        // adds the table byte at the current position minus 5, and reading starts at index 4 plus
        // three times positionSeed. Position advances after each read here.
        int index = -1;
        byte[] data = encodedData;
        int value = 116 - valueSeed;
        int length = 9 - lengthSeed;
        int position = positionSeed * 3 + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + value - 5;
            position++;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            value = value + data[position] - 5;
            position++;
        }
    }

    @Override
    public void onEvent(Message2 event, Map<String, String> params) {
        int fieldIndex;

        // Events for another session return before any parameter is read.
        if (this.sink.matchesSession(params)) {
            fieldIndex = encodedData[6];
        } else {
            return;
        }
        // The same decode arguments are used here and in both lookups below, so all three use one
        // key.
        if (!params.containsKey(decode(0, 1, -fieldIndex).intern())) {
            return;
        }
        boolean allowed;
        fieldIndex = encodedData[5];
        // equals is called on the fixed text, so a key that is present but mapped to null compares
        // false instead of throwing.
        if (decode(fieldIndex, 0, 67).intern().equals(params.get(decode(0, 1, -encodedData[6]).intern()))) {
            allowed = true;
        } else if (decode(-encodedData[11], -encodedData[11] - 5, -encodedData[11] - 5).intern().equals(params.get(decode(0, 1, -encodedData[6]).intern()))) {
            allowed = true;
        } else {
            allowed = false;
        }
        Boolean granted = Boolean.valueOf(allowed);
        // Any present value other than the two accepted strings still notifies, with false.
        this.sink.notifyListeners(granted.booleanValue());
    }
}
