/*
 * Looks up a reputation verdict for a Wi-Fi network given its SSID and BSSID. getVerdict rejects
 * empty identifiers and strips every match of a pattern from each one. It then passes both, with a
 * handle from ServiceLocator, to the native checkReputation and maps the integer it returns onto a
 * Verdict constant. decodeString rebuilds the exception messages and patterns from encodedData
 * each time they are needed.
 */
package com.dorrarex.components.wifireputation;

import android.text.TextUtils;

import com.evvania.ksn.locator.ServiceLocator;

public class WifiReputation {
    private static final String tag = WifiReputation.class.getSimpleName();
    private native int checkReputation(String str, String str2, int locatorHandle);

    public Verdict getVerdict(String SSID, String BSSID) {
        if (TextUtils.isEmpty(SSID)) {
            throw new IllegalArgumentException(decodeString(encodedData[16], 24, encodedData[8]).intern());
        } else if (TextUtils.isEmpty(BSSID)) {
            throw new IllegalArgumentException(decodeString(encodedData[8], encodedData[8] | 31, encodedData[8]).intern());
        } else {
            // replaceAll treats each decoded string as a regular expression, so every match is
            // removed from the identifier before the native call sees it.
            int verdictCode = checkReputation(SSID.replaceAll(decodeString(encodedData[16], encodedData[8], encodedData[8] | 25).intern(), ""), BSSID.replaceAll(decodeString(encodedData[16], encodedData[8], -encodedData[39]).intern(), ""), ServiceLocator.getInstance().getNativeHandle());
            Verdict verdict = Verdict.NotFound;
            // A code outside 0..values().length-1 yields NotFound. For example, -1 and a code
            // equal to the number of constants both give NotFound, while 0 gives the first
            // constant.
            return (verdictCode <= -1 || verdictCode >= Verdict.values().length) ? verdict : Verdict.values()[verdictCode];
        }
    }
    private static final byte[] encodedData = {49, -108, 3, 17, 20, -3, -69, 51, 0, -10, -5, -36, 73, 10, -83, 78, 1, 5, -84, 83, -3, -11, -2, 6, -3, 3, -4, -1, 20, -3, -69, 77, -12, 2, -67, 65, 3, 0, 14, -13, 14, 0, -83, 73, 10, -83, 78, 1, 5, -84, 83, -3, -11, -2, 6, -3, 3, -4, -1};
    private static int seed = 199;

    // Rebuilds a string from the byte table: each character is the previous one plus the next table entry.
    private static String decodeString(int offsetKey, int lastIndex, int valueKey) {
        // The output holds lastIndex+1 characters and the first one is 84-2*valueKey. The first
        // table entry added is data[28-24*offsetKey], because index is incremented before each
        // read.
        byte[] data = encodedData;
        int index = 27 - offsetKey * 24;
        int position = 0;
        int length = lastIndex + 1;
        int value = 84 - valueKey * 2;
        byte[] output = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + value;
        }
        while (true) {
            output[position] = (byte) value;
            int current = position;
            index++;
            position++;
            if (current == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into a
                // char from 0 to 255 through b & 0xff, so negative bytes do not become negative
                // chars.
                return new String(output, 0);
            }
            value += data[index];
        }
    }
}
