/*
 * Classifies the operating system from the first three letters of a system property. Prefixes are
 * compared case-insensitively: one prefix gives 1, another gives 2, and anything else gives -1.
 * The property name and both prefixes are decoded from the byte table on the first call only.
 * Later calls return the cached static value.
 */
package app.core;

public class VersionDetector {
    private static int cachedOsType = 0;
    private static int spare = 0;

    public static int getOsType() {
        // 0 means not yet computed, which is why the unknown case stores -1 instead. The check is
        // unsynchronized, so concurrent first calls may each compute the same value.
        if (cachedOsType == 0) {
            byte b = encodedBytes[12];
            int keySeed = b + 2;
            // substring(0, 3) throws if the property value is shorter than three characters, and a
            // missing property causes a NullPointerException.
            String sysName = System.getProperty(decryptString(b, keySeed, keySeed - 3).intern()).substring(0, 3);
            if (sysName.compareToIgnoreCase(decryptString(-encodedBytes[12], encodedBytes[9],
                    encodedBytes[12]).intern()) == 0) {
                cachedOsType = 1;
            } else if (sysName.compareToIgnoreCase(decryptString(-encodedBytes[5], encodedBytes[12] - 1,
                    encodedBytes[12]).intern()) == 0) {
                cachedOsType = 2;
            } else {
                cachedOsType = -1;
            }
        }
        return cachedOsType;
    }
    private static final byte[] encodedBytes = {24, 27, -110, 55, 12, -7, -6, 67, -66, 11, -14, 6, 1, -7};
    private static int seed = 69;

    // Decodes an embedded string
    private static String decryptString(int indexSeed, int keySeed, int lengthSeed) {
        // Index is incremented before each read, so the first byte used is at indexSeed plus 5.
        // Each next code is the previous code minus that byte minus 2. The length is 7 minus four
        // times lengthSeed.
        int index = indexSeed + 4;
        int pos = 0;
        int key = keySeed + 108;
        int length = 7 - lengthSeed * 4;
        byte[] data = encodedBytes;
        byte[] result = new byte[length];
        if (data == null) {
            key = length + -index - 2;
        }
        while (true) {
            index++;
            result[pos++] = (byte) key;
            if (pos == length) {
                return new String(result, 0);
            }
            key = key + -data[index] - 2;
        }
    }
}
