/*
 * Wraps a native statistics session identified by an int handle. The constructor gets the handle
 * from prepareToSend. The add methods attach application names or pairs of APK and DEX hash arrays
 * to it. sendStatistics sends it with the stored source value, releases it and sets the handle to
 * zero. After that every add or send call throws IllegalStateException, so one instance can send
 * only once.
 */
package com.dorrarex.components.statistics.popularity;

public final class Wlips {
    private static int decodeSeed = 169;
    private static final byte[] encodedStrings = {54, -108, 3, -112, 33, 16, -68, 80, -81, 68, 6, 3, -65, 68, 18, 3, -1, 0, -3, 1, 22, -8, 9, 2, -49, -23, 54, 36, -16, 22, -8, 13, 4, -8, -3, 19, -80, 75, -4, 21, -80, 68, 14, 9, -10, -1, 6, 24, -86, 69, 6, 3, 12, -75, 86, -11, 12, 9, 36, -16, 22, -8, 13, 4, -8, -3, 19, -80, 75, -4, 21, -80, 81, 4, 8, -81, 69, 6, 3, 12, -75, 86, -11, 12, 9, 36, -16, 22, -8, 13, 4, -8, -3, 19, -80, 75, -4, 21, -80, 68, 14, 9, -10, -1, 6, 24, -86, 69, 6, 3, 12, -75, 86, -11, 12, 9};
    /**
     * Given to the constructor and passed unchanged to the native send.
     */
    private int sourceValue;
    private int handle;

    private static native boolean addApplicationByMd5(int handle, byte[] apkMd5, byte[] dexMd5);

    public static native byte[] getApkMd5(String path);

    public static native byte[] getDexMd5(String path);

    private static native int prepareToSend();

    private static native void release(int handle);

    private static native boolean send(int handle, int source);

    private static native boolean addApplication(int handle, String name);

    // Decodes one of the strings packed into encodedStrings.
    private static String decodeString(int base, int lengthKey, int offsetKey) {
        // Builds lengthKey + 28 bytes, so lengthKey 0 gives 28 characters. The first byte is base
        // * 16 + 67 cut to a byte, and each later byte adds the next table entry minus 3. Reading
        // starts at offsetKey + 5 because index is moved forward before each read. String(byte[],
        // 0) makes each char from one byte with a zero high byte, so negative bytes become chars
        // 128 to 255.
        int index = offsetKey + 4;
        byte[] table = encodedStrings;
        int pos = 0;
        int value = (base * 16) + 67;
        int size = lengthKey + 28;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = index + value - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            pos++;
            value = value + delta - 3;
        }
    }

    public Wlips(int source) {
        this.sourceValue = source;
        // If prepareToSend returns 0, the instance has no session, and every later call throws
        // instead of reaching native code.
        this.handle = prepareToSend();
    }

    @Override // java.lang.Object
    protected void finalize() throws Throwable {
        // An instance that is collected while it still holds a handle releases the handle here and
        // then throws. The runtime ignores exceptions thrown from finalize, and the throw skips
        // super.finalize(). After a successful sendStatistics the handle is zero, so only the
        // superclass code runs.
        int current = this.handle;
        if (current != 0) {
            release(current);
            byte[] table = encodedStrings;
            throw new IllegalStateException(decodeString(table[19], table[17], table[17] | 53).intern());
        }
        super.finalize();
    }

    public boolean sendStatistics() {
        if (this.handle != 0) {
            // The handle is released and zeroed whatever send returns, so a failed send cannot be
            // retried on this instance.
            boolean send = send(this.handle, this.sourceValue);
            release(this.handle);
            this.handle = 0;
            return send;
        }
        byte[] table = encodedStrings;
        throw new IllegalStateException(decodeString(table[19], table[32], table[7]).intern());
    }

    public boolean addApplicationName(String name) {
        if (this.handle != 0) {
            // Adding works only before sendStatistics; the native result is returned unchanged.
            return addApplication(this.handle, name);
        }
        byte[] table = encodedStrings;
        byte b = table[17];
        throw new IllegalStateException(decodeString(b, b | 27, table[16]).intern());
    }

    public boolean addApplicationHashes(byte[] apkMd5, byte[] dexMd5) {
        if (this.handle != 0) {
            // Follows the same handle rule as addApplicationName; both arrays go to native code as
            // given.
            return addApplicationByMd5(this.handle, apkMd5, dexMd5);
        }
        byte[] table = encodedStrings;
        byte b = table[17];
        throw new IllegalStateException(decodeString(b, b | 27, table[16]).intern());
    }
}
