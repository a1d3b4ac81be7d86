/*
 * Event callback that forwards a parameter pair to the zzdb listener through onAppEvent. It looks
 * up two entries in the event's map, using keys that decode builds from constant arguments. If the
 * first entry is missing, it logs a decoded warning and does not call the listener.
 */
package app.core;

import com.google.android.gms.internal.zzdb;

import java.util.Map;

@ReportScope
public final class ParameterApplier implements EventCallback3 {
    private static final byte[] encodedBytes = {9, 48, 37, -44, -14, 11, -9, 46, -1, -81, 68, 16, -18, 8, 5, -85, 86, -15, 10, -13, -73, 77, 0, -80, 77, -14, 11, -9, -70, 79, -16, 16, -18, 11, -9, 14, -16, 12, -69, 4, -9, 8};
    private static int seed = 48;
    /**
     * Receives every forwarded event; it is set once in the constructor.
     */
    private final zzdb source;

    public ParameterApplier(zzdb listener) {
        source = listener;
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        int index = 0;
        int keyIndex = 39 - indexSeed;
        // The first byte is 110 - valueSeed * 5, and each later byte adds the next key byte plus
        // one. The output has 33 - 29 * lengthSeed bytes.
        int length = 33 - lengthSeed * 29;
        int value = 110 - valueSeed * 5;
        byte[] b = encodedBytes;
        byte[] retVal = new byte[length];
        if (b == null) {
            value = value + keyIndex++ + 1;
        }
        while (true) {
            int index2 = index;
            index++;
            retVal[index2] = (byte) value;
            if (index == length) {
                return new String(retVal, 0);
            }
            byte keyPart = b[keyIndex];
            keyIndex++;
            value = value + keyPart + 1;
        }
    }

    @Override
    public void onEvent(Message2 message, Map<String, String> map) {
        int offset = -encodedBytes[8];
        String key = map.get(decode(offset, offset | 0x22, encodedBytes[22]).intern());
        if (key == null) {
            byte b = encodedBytes[22];
            AppLog.warn(decode(b, b | 0x20, encodedBytes[0]).intern());
            return;
        }
        // The second lookup may return null, and that null is passed to onAppEvent unchanged.
        this.source.onAppEvent(key, map.get(decode(-encodedBytes[8], encodedBytes[22], -encodedBytes[8]).intern()));
    }
}
