/*
 * Holds the outcome of a native certificate check: two enum verdicts looked up by index and a raw
 * integer code, all fixed at construction. toString joins them with label strings rebuilt from the
 * table at the bottom of the class.
 */
package com.dorrarex.components.certificatechecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public final class CheckResult {
    private final Verdict verdict;

    private final ExtendedVerdict extendedVerdict;

    private final int extendedCode;

    /**
     * The ints are ordinals, so 0 maps to the first constant of each enum, and an index outside
     * the enum throws ArrayIndexOutOfBoundsException.
     */
    public CheckResult(int verdict, int extendedVerdict, int extendedCode) {
        this.verdict = Verdict.values()[verdict];
        this.extendedVerdict = ExtendedVerdict.values()[extendedVerdict];
        this.extendedCode = extendedCode;
    }

    public int getExtendedCode() {
        return extendedCode;
    }

    public ExtendedVerdict getExtendedVerdict() {
        return extendedVerdict;
    }

    public Verdict getVerdict() {
        return verdict;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(100);
        // decodeSeed >>> 2 is 108 / 4 = 27. The two identical calls placed between the fields
        // produce the same separator both times.
        sb.append(decodeString(decodeSeed >>> 2, 47, encodedBytes[9]))
                .append(verdict)
                .append(decodeString(encodedBytes[20], encodedBytes[17] - 1, encodedBytes[17]))
                .append(decodeString(encodedBytes[20] - 1, encodedBytes[18], encodedBytes[18] & 0x74))
                .append(extendedVerdict)
                .append(decodeString(encodedBytes[20], encodedBytes[17] - 1, encodedBytes[17]))
                .append(decodeString(encodedBytes[17] - 1, encodedBytes[18], encodedBytes[18] & 0x2f))
                .append(extendedCode)
                .append(decodeString(decodeSeed >>> 2, 49, encodedBytes[17] - 1));
        return sb.toString();
    }

    // Rebuilds a string constant from the encoded table.
    private static String decodeString(int offsetSeed, int valueSeed, int lengthSeed) {
        int length = lengthSeed + 1;
        byte[] key = encodedBytes;
        int outIndex = 0;
        int keyIndex = 31 - offsetSeed;
        // The output has lengthSeed + 1 bytes and starts at valueSeed + 44. Each next byte adds
        // key[keyIndex] - 16, reading upward from index 31 - offsetSeed, so offsetSeed 27 starts
        // at key[4].
        int byteValue = valueSeed + 44;
        byte[] out = new byte[length];
        if (key == null) {
            byteValue = length + keyIndex++ - 16;
        }
        while (true) {
            out[outIndex++] = (byte) byteValue;
            if (outIndex == length) {
                break;
            }
            byte delta = key[keyIndex];
            keyIndex++;
            byteValue = byteValue + delta - 16;
        }
        String decoded = new String(out, 0).intern();
        return decoded;
    }

    private static final byte[] encodedBytes = {
            6,
            -29,
            -128,
            -10,
            11,
            31,
            29,
            2,
            21,
            10,
            33,
            -68,
            45,
            -13,
            4,
            67,
            12,
            1,
            25,
            6,
            17,
            15,
            2,
            31,
            29,
            2,
            21,
            10,
            33,
            -68,
            45,
            67,
            12,
            -33,
            60,
            5,
            17,
            -53,
            45,
            -13,
    };
    /**
     * Read only by toString, which shifts it right by two.
     */
    private static int decodeSeed = 108;
}
