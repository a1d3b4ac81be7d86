/*
 * Reads an orientation key and a boolean flag from an extras map at construction, and
 * applyOrientation later maps them to a requested orientation on the host. Two specific key values
 * select the cache or layer mode from the shared ComponentHolder table. Any other key falls back
 * to -1 when inputOnly is true, or to the table's display mode otherwise.
 */
package app.core;

import java.util.Map;

@ReportScope
public class OrientationLock {
    private static final byte[] encodedStrings = {71, 88, 12, 37, -13, -7, 11, -6, 18, -39, 5, 0, -13, -10, 15, -23, 7, -10, -3,
            -3, -7, -6, -2, 13, -12, -15, 7, -17, 6, -19, 12, -2, -19, 7, -15, -4, -7, -12, 36, -39, 5, 0, -13, -10, 15,
            -23, 7, -10, -3, 39, -41, 3, -17, 3, -2, -39, 9, -18, -1, 8, -23, 0, -22, 83, -77, -14, 79, -82, -11, 5, -4};
    private static int keyOffset = 179;

    private final ConfigContext host;
    private final String orientationKey;
    private final boolean inputOnly;

    public OrientationLock(ConfigContext configContext, Map<String, String> extras) {
        host = configContext;
        // A missing key leaves orientationKey null, which applyOrientation treats as matching
        // neither named value.
        orientationKey = extras.get(decode(encodedStrings[58], encodedStrings[3], encodedStrings[59]));
        if (extras.containsKey(decode(29, 32, -encodedStrings[65]))) {
            // A present value goes through Boolean.parseBoolean, so anything but a
            // case-insensitive "true" gives false; an absent key gives true.
            inputOnly = Boolean.parseBoolean(extras.get(decode(29, 32, -encodedStrings[65])));
        } else inputOnly = true;
    }

    // Rebuilds a string from the encoded table, one delta per character.
    private static String decode(int start, int first, int extraLength) {
        // The first char is first + 65 and the start index is start + 4.
        int current = first + 65;
        int position = start + 4;
        byte[] table = encodedStrings;
        // An extraLength of 0 gives 8 bytes.
        int length = extraLength + 8;
        int count = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = current + -last - 4;
        }
        while (true) {
            position++;
            out[count] = (byte) current;
            if (count++ == last) {
                return new String(out, 0).intern();
            }
            // Each step subtracts the next table byte and 4.
            current = current + -table[position] - 4;
        }
    }

    public void applyOrientation() {
        if (host == null) {
            AppLog.warn(decode(126 & keyOffset, encodedStrings[11], encodedStrings[56]));
            return;
        }
        // equalsIgnoreCase is called on the rebuilt constant, so a null key fails both comparisons
        // and reaches the inputOnly fallback.
        int orientation = decode(-encodedStrings[65], -encodedStrings[65] | 33, encodedStrings[11]).equalsIgnoreCase(orientationKey) ?
                ComponentHolder.getAbnormalPulseTable().getCacheMode() :
                decode(21, 43, -encodedStrings[58]).equalsIgnoreCase(orientationKey) ?
                        ComponentHolder.getAbnormalPulseTable().getLayerMode() :
                        inputOnly ? -1 : ComponentHolder.getAbnormalPulseTable().getDisplayMode();
        // The chosen value, including -1, is passed unchanged to the host.
        host.setRequestedOrientation(orientation);
    }
}
