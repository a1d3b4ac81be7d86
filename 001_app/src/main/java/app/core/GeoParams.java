/*
 * Holds caption, icon and summary strings plus a numeric length. mergeInto copies each set field
 * onto another instance. toString pairs every field with a key built from the static byte table
 * before passing the map to the inherited format.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class GeoParams extends Plugin<GeoParams> {
    private static final byte[] items = new byte[]{(byte) 40, (byte) 110, (byte) -93, (byte) -21, (byte) -13, (byte) -1, (byte) 1, (byte) 5, (byte) -4, (byte) 17, (byte) -17, (byte) 0, (byte) 6, (byte) 1, (byte) 5, (byte) -13, (byte) 2, (byte) -10, (byte) -30, (byte) 35, (byte) -35, (byte) 26, (byte) 1, (byte) -2, (byte) -5, (byte) 8, (byte) -23, (byte) 15, (byte) -11, (byte) -10, (byte) -1, (byte) 8, (byte) -9, (byte) -25, (byte) 17, (byte) 10, (byte) -10};
    /**
     * Mutable static that toString reduces by 3 to derive the arguments for one key.
     */
    private static int mode = 6;

    public String summary;
    public long length;
    public String icon;
    public String caption;

    // Decodes a string from the byte table.
    private static String decodeString(int offset, int start, int length) {
        // Output length is 12 - length and the first byte is 118 - start. Cursor starts at offset
        // + 4 and advances before each later byte, which adds data[cursor] + 2 to the one before.
        // The test pos++ == last compares the index just written, so length 0 writes exactly
        // twelve bytes, out[0] through out[11].
        int cursor = offset + 4;
        int pos = 0;
        int value = 118 - start;
        byte[] data = items;
        int size = 12 - length;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = cursor + last + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            cursor++;
            value = value + data[cursor] + 2;
        }
    }

    public String getCaption() {
        return this.caption;
    }

    public String getIcon() {
        return this.icon;
    }

    public long getLength() {
        return this.length;
    }

    public String getSummary() {
        return this.summary;
    }

    @Override
    public String toString() {
        int i = mode - 3;
        Map hashMap = new HashMap();
        hashMap.put(decodeString(-items[3], items[11], items[11]).intern(), this.icon);
        // The primitive length is boxed to Long because the map holds objects.
        hashMap.put(decodeString(items[35], items[16], items[11]).intern(), Long.valueOf(this.length));
        hashMap.put(decodeString(i, i | 16, -items[8]).intern(), this.caption);
        hashMap.put(decodeString(items[5], items[35], items[35] - 3).intern(), this.summary);
        return format(hashMap);
    }

    public void setCaption(String str) {
        this.caption = str;
    }

    @Override
    public void mergeInto(GeoParams geoParams) {
        if (!TextUtils.isEmpty(this.icon)) {
            geoParams.setIcon(this.icon);
        }
        // A length of 0 counts as unset, so it never overwrites a non-zero length on the target;
        // empty strings are likewise skipped.
        if (this.length != 0L) {
            geoParams.setLength(this.length);
        }
        if (!TextUtils.isEmpty(this.caption)) {
            geoParams.setCaption(this.caption);
        }
        if (!TextUtils.isEmpty(this.summary)) {
            geoParams.setSummary(this.summary);
        }
    }

    public void setLength(long j) {
        this.length = j;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public void setIcon(String str) {
        this.icon = str;
    }
}
