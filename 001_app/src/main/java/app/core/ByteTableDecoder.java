/*
 * Produces a byte payload by rebuilding a string from the embedded short table and passing that
 * string to Codec.EncodedBytes.toBytes. computeBytes reads one table entry, passes it as all three
 * arguments of decode, and interns the resulting string before converting it. decode is a
 * running-sum decoder: each table entry is a delta added to the previous character code, so every
 * character depends on all the entries read before it. The table is static and shared by all
 * instances, and nothing in this class writes to it.
 */
package app.core;

/**
 * Supplies bytes decoded from an embedded table.
 *
 * @see Codec
 */

final class ByteTableDecoder extends Codec.PayloadBase {

    /**
     * Passes the supplied bytes straight to Codec.PayloadBase; this class adds only the
     * computeBytes override.
     */
    ByteTableDecoder(byte[] generatedDecodedBytes) {
        super(generatedDecodedBytes);
    }

    /**
     * Deltas that decode reads in order from a computed start index. Each output character is the
     * sum of all earlier deltas, so inserting, removing or changing one entry shifts every
     * character after it.
     */
    private static final short[] encodedShorts = {104, 53, -1, -97, 80, -129, 184, -143, 80, -130, 161, -7,
            -159, -3, -3, -1, -2, 5, -11, 197, -58, 13, -85, 70, -84, -19, -44, 40, -37, -9, 1, 31, 90,
            -64, 60, 111, -236, -14, -2, 2, -2, -7, 46, 67, -70, -40, 35, -41, -5, -5, 80, -83, 0, 11,
            -19, 81, -4, -36, -32, 27, -33, -13, -5, 80, -83, 2, 2, -4, 55, 28, 9, -5, -5, 7, 1, -6, -7,
            -10, -50, -29, 24, -30, -16, -5, 80, -83, 1, 3, -1, 62, 32, 4, -9, 4, -21, 6, 3, -80, 52, 17,
            -6, 16, -72, -31, 26, -32, -14, -5, 80, -83, 4, 0, -3, 58, 38, -2, -10, 3, -9, -71, 39, 35,
            -13, -55, 1, -35, 30, -36, -10, -5, 80, -83, 5, -1, -7, 56, 43, -12, 12, -5, -8, -7, -53, -34,
            29, -35, -11, -5, 80, -83, -3, 7, -6, 93, -4, -6, 15, -12, -5, -6, 1, -54, -20, -9, -12, 34,
            1, -6, 3, -5, 3, -7, -1, -5, 3, -4, -1, 36, -69, -12, 37, -5, -2, -3, -1, -1, -2, -1, -5, 3,
            -4, -1, 36, -44, 67, -70, -40, 35, -41, -5, -5, 80, -83, 0, 11, -19, 81, -4, -36, -32, 27,
            -33, -13, -5, 80, -83, 2, 2, -4, 55, 28, 9, -5, -5, 7, 1, -6, -7, -10, -50, -29, 24, -30,
            -16, -5, 80, -83, 1, 3, -1, 62, 32, 4, -9, 4, -21, 6, 3, -80, 52, 17, -6, 16, -72, -31, 26,
            -32, -14, -5, 80, -83, 4, 0, -3, 58, 38, -2, -10, 3, -9, -71, 39, 35, -13, -55, 1, -35, 30,
            -36, -10, -5, 80, -83, 5, -1, -7, 56, 43, -12, 12, -5, -8, -7, -53, -34, 29, -35, -11, -5,
            80, -83, -3, 7, -6, 93, -4, -6, 15, -12, -5, -6, 1, -54, 80, -131, 31, 12, -37, -9, 1, 31,
            90, -64, 60, 111, -236, -14, -2, -2, 2, -7, 1, 125, -131, 12, -17, 46, 80, -131, 7, -10, 126,
            -131, -2, -3, 209, -56, -136, -11, 51, 3, 103, -95, -10, 17, 11, -91, 168, -101, 9, 61, -123,
            139, -128, 157, 23, -192, 119, 0, 51, -200, 175, -134, 147, -2, -96, -35, 147, -46, 26, -134,
            94, -48, 88, -67, 35, -81, -66, 143, -89, -44, -25, 9, 172, -169, -43, 137, -131, 117, -133,
            -16, 205, -94, -116, -14, 21, 64, -16, 41, 73, -107, -22, -68, 86, -83, 25, 172, -93, -24,
            112, -127, 22, -109, 83, 45, -37, 128, -102, -53, -50, 85, 112, -151, 140, -175, 147, -107,
            -13, 93, -37, 29, 32, -28, -195, 12, 226, -14, -44, -110, 15, 66, -27, -39, -24, 98, 39, -103,
            92, 36, -102, 30, -184, 160, -111, 133, 45, -153, -70, 53, -10, 95, 82, -124, 23, -64, 16,
            -71, 71, 91, -137, -42, -26, 69, 83, -14, -19, -99, 22, -41, 17, 64, 118, -72, 36, -167, 126,
            91, -251, 59, 180, -156, -91, 109, 77, -100, 85, 28, -153, 72, -54, -73, 160, -125, 151, -64,
            -112, 196, -131, 10, -16, -95, 242, -238, -7, 102, 20, -79, -37, 86, 87, -33, -21, 37, 5, -56,
            67, -125, -20, 131, -164, 106, 34, 56, -72, -29, -25, -119, 181, -42, 32, -1, -142, 177, -2,
            -92, 22, -74, 62, -60, 28, 33, 56, -65, 22, -10, -99, 171, -65, 68, -204, 98, 26, -135, 50,
            16, -21, 41, -132, 244, -17, -60, -167, -3, 39, 8, 34, 93, -118, 135, -86, -51, -36, 131,
            -140, 206, -153, -85, 122, -60, 24, 113, -223, -1, -4, -3, -1, 160, -85, -34, 28, -32, -21,
            -25, -5, 80, -58, -17, -12, 16, -20, 14, 4, 212, -147, -1, 117, -43, 56, -86, -13, -57, 30,
            -27, -81, 26, 89, -105, 173, 12, -11, 11, -173, -19, -27, -5, 80, -58, 4, -33, 18, 22, -28,
            104, -110, 4, 212, -147, -1, 117, -43, 56, -86, -13, -57, 30, -27, -81, 26, 89, -105, 173,
            12, -11, 11, -173, -38, -8, -5, 80, -58, -12, -17, -1, 41, -47, -4, -2, 252, -209, -37, -9,
            1, 31, 90, -64, 60, 111, -236, -14, -2, 2, -2, -7, 1, 125, -131, -2, -3, 146, -43, -106, 94,
            -36, -52, 170, -74, -52, 5, 52, -28, 132, -192, 17, 127, -42, -29, -4, -1, -50, 115, -150, 76,
            -107, 158, -46, 14, -124, 120, 10, -152, 59, -24, -3, 175, -229, 220, -64, 47, -51, -19, -114,
            -17, 102, 86, -78, -132, 247, -51, -76, 21, 75, -155, 160, -155, -37, 183, -96, -33, 70, 70,
            -217, 183, -133, 54, -125, -24, 215, -169, 79, 101, -23, -174, 19, 9, -46, 9, 198, -39, -104,
            -62, 128, -67, 106, -171, -16, 194, -20, -163, 80, 87, -71, -138, 117, 23, -74, -54, -17, 57,
            140, -10, 23, -222, -5, 143, 72, -147, 69, 39, -144, 2, 109, -114, 188, -222, 13, 157, 24,
            -169, 38, -85, 102, -16, 58, 18, -85, 61, 35, -80, 94, -14, -204, 0, 155, -109, 130, 29, -203,
            103, 67, -6, 5, -167, -25, 229, -68, -172, -12, 124, 121, -76, -168, 132, -74, 4, -9, 166,
            -241, 209, 40, -89, -107, 27, 99, 27, 10, -29, -126, 162, -167, 104, -126, 189, -213, -6, -28,
            102, 66, -75, -12, 46, -55, 137, -195, -28, 182, 27, -43, -106, 87, 34, -112, -91, 169, 41,
            -17, 29, -116, -54, 117, 20, 4, -192, -13, 64, 37, 72, 45, -164, 56, 54, -23, -124, 167, -205,
            88, 57, -25, -150, 4, 68, 80, -5, 75, -229, 67, 77, 47, -114, -57, -14, 206, -26, -143, 84,
            -136, 87, -55, -54, 201, -168, -28, 201, -190, 140, -3, -46, 7, -128, 212, -124, 126, -74,
            -137, 9};

    private static int tableOffset = 251;

    /**
     * {@inheritDoc}
     */
    @Override
    protected byte[] computeBytes() {
        // The selector comes from a fixed index, so the table must stay at least 53 entries long
        // and keep that entry's value. Otherwise every argument passed to decode changes.
        short offset = encodedShorts[52];
        // One value sets the start index, the first code and the output length at once. Interning
        // returns the canonical String instance before the conversion.
        final byte[] initializedBytes = Codec.EncodedBytes.toBytes(decode(offset, offset, offset)
                .intern());
        return initializedBytes;
    }

    /**
     * Decodes a string from the encoded short table.
     *
     * @param offset     selects the start position in the table.
     * @param length     selects the initial character code.
     * @param big_endian selects the length of the decoded string.
     * @return the decoded string.
     */
    private static String decode(int offset, final int length, int big_endian) {
        short[] bytes = encodedShorts;
        // The start index falls by three per unit of offset: offset 1 gives index 1 and offset 0
        // gives index 4. Offset 2 gives -2, and any start that is negative or too close to the end
        // throws ArrayIndexOutOfBoundsException inside the loop.
        int initialOffset = 4 - offset * 3;
        int initialIndex = 0;
        // Output length is 961 minus three times big_endian. For example, 10 gives 931 bytes and
        // 320 gives 1 byte, which is written without reading the table. A value of 321 or more
        // gives a negative size, and new byte[] throws NegativeArraySizeException.
        int parentLength = 961 - big_endian * 3;
        // First character code: for example, length 1 gives 51. The byte cast below keeps only its
        // low eight bits.
        int code = length * 3 + 48;
        byte[] cache = new byte[parentLength];

        if (bytes == null) {
            initialOffset++;
            code = code + parentLength + 2;
        }

        while (true) {
            // Each byte is stored before the count is tested, so exactly parentLength bytes are
            // written and the table is read parentLength - 1 times.
            cache[initialIndex++] = (byte) code;

            if (initialIndex == parentLength) {
                break;
            }

            // Each next code is the previous code plus the entry plus 2. The sum stays an int and
            // is wrapped only by the byte cast, so code 250 with entry 8 becomes 260 and is stored
            // as 4.
            code = code + bytes[initialOffset] + 2;
            initialOffset++;
        }

        // The two-argument byte constructor with high byte 0 maps each byte to the char with that
        // low byte. Output characters therefore lie between 0 and 255 whatever the platform
        // charset is.
        return new String(cache, 0);
    }

}
