/*
 * Holds a detection code and a virus name. The code-only constructor leaves the name empty.
 * Building from ThreatInfo requires a non-empty virus name and otherwise throws
 * IllegalArgumentException with a decoded message.
 */
package app.core;

import android.text.TextUtils;

import com.norsavia.antivirus.ThreatInfo;

public class DetectionResult {

    private static final byte[] encodedMessage = {87, -100, -83, 28, 54, -1, 1, -14, -62,
            71, 0, 22, -16, -62, 73, 12, 6, -79, 10, 29, 56, -46, 52, -14, 12,
            9, 2, -30, 22, 17, 5, -6, 11, -74, -4, 70, 1, 16, -68, 80, -81,
            69, 6, -66, 72, 15, 7, -17, 14, 10, -80, 81, 10, -6, 3};

    private static int key = 146;

    /**
     * Decodes lengthSeed * 2 + 52 bytes. The first byte is 69 minus valueSeed * 4, and reading
     * starts at index 4 minus indexSeed * 3. Each next byte is the previous one plus the table
     * entry minus 3, so 100 with an entry of 5 gives 102.
     */
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        int value = 69 - valueSeed * 4;
        int index = 4 - indexSeed * 3;
        int pos = -1;
        int length = lengthSeed * 2 + 52;
        byte[] source = encodedMessage;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = index + last - 3;
            index++;
        }
        while (true) {
            pos++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            value = value + source[index] - 3;
            index++;
        }
    }

    public final int code;

    final String virusName;

    public DetectionResult(int code) {
        this.code = code;
        this.virusName = "";
    }

    public DetectionResult(int code, ThreatInfo threatInfo) {
        this(code, threatInfo.getVirusName());
    }


    private DetectionResult(int code, String virusName) {
        if(TextUtils.isEmpty(virusName)) {
            int seed;
            // All three seeds come from the same table entry.
            throw new IllegalArgumentException(decodeString(seed = encodedMessage[10], seed, seed).intern());
        } else {
            this.code = code;
            this.virusName = virusName;
        }
    }
}
