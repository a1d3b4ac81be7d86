/*
 * Holds three optional strings, owner, title and url. mergeInto copies them onto another instance
 * only when they are non-empty. toString pairs each one with a key built from the static byte
 * table and passes the map to the inherited format.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class FileParams extends Plugin<FileParams> {
    private static final byte[] seedVault = new byte[]{(byte) 25, (byte) -48, (byte) 41, (byte) -15, (byte) 3, (byte) 18, (byte) -10, (byte) 7, (byte) 0, (byte) -8, (byte) 16, (byte) 4, (byte) -7, (byte) 4, (byte) -6, (byte) -18, (byte) 18, (byte) -10, (byte) -1, (byte) 16};
    /**
     * Mutable static that toString shifts and reduces to get the arguments for one key, so
     * changing it changes that key.
     */
    private static int FEATURE_ID = 23;
    public String title;
    public String owner;
    public String url;

    // Decodes a string from the byte table.
    private static String decodeString(int offset, int start, int length) {
        // Output length is 7 - length and the first byte is 116 - start. Each later byte adds
        // data[cursor] - 1 to the one before, with cursor starting one past 14 - offset. For
        // example, length 0 yields seven bytes.
        int cursor = 14 - offset;
        int value = 116 - start;
        int pos = 0;
        byte[] data = seedVault;
        int size = 7 - length;
        byte[] out = new byte[size];
        if (data == null) {
            value = value + size - 1;
        }
        while (true) {
            int current = pos;
            cursor++;
            pos++;
            out[current] = (byte) value;
            if (pos == size) {
                return new String(out, 0);
            }
            value = value + data[cursor] - 1;
        }
    }

    public String getOwner() {
        return this.owner;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void mergeInto(FileParams fileParams) {
        if (!TextUtils.isEmpty(this.owner)) {
            fileParams.setOwner(this.owner);
        }
        if (!TextUtils.isEmpty(this.title)) {
            fileParams.setTitle(this.title);
        }
        if (!TextUtils.isEmpty(this.url)) {
            fileParams.setUrl(this.url);
        }
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setOwner(String str) {
        this.owner = str;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    @Override
    public String toString() {
        Map hashMap = new HashMap();
        int i = -seedVault[14];
        hashMap.put(decodeString(i, i, seedVault[8]).intern(), this.owner);
        hashMap.put(decodeString(FEATURE_ID >>> 1, FEATURE_ID - 4, -seedVault[18]).intern(), this.title);
        hashMap.put(decodeString(seedVault[8], seedVault[8], -seedVault[18]).intern(), this.url);
        return format(hashMap);
    }
}
