package app.core;

import java.util.Arrays;

/**
 * One app of the stored popularity data: a 32-byte record, the APK's MD5 followed by its DEX's
 * MD5 (as WlipCheckTask appends them).
 */
public final class KeyRecord {
    private final byte[] data;

    public KeyRecord(byte[] data) {
        this.data = data;
    }

    public byte[] getApkMd5() {
        return Arrays.copyOfRange(data, 0, 16);
    }

    public byte[] getDexMd5() {
        return Arrays.copyOfRange(data, 16, 32);
    }
}
