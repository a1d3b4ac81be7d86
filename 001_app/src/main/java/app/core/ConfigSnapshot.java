/*
 * Holds an immutable copy of a ResourceInfo. The constructor captures the uri and data once and
 * freezes every non-null-keyed field into a new map, which is then wrapped as unmodifiable.
 * asSnapshot and asObject return the object itself because it is already detached. toString asks
 * Log.isLoggable whether level 3 (DEBUG) is enabled for a tag built by decodeString. It passes
 * that answer to describe, which lists per-field details only when it is true.
 */
package app.core;

import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigSnapshot implements ResourceInfo {
    /**
     * Per-step deltas that decodeString sums to build the log tag and the pieces of the
     * description text.
     */
    private static final byte[] encodedTable = {50, 9, 100, -86, -92, 4, 10, 45, 13, -67, 4, -18, 20, 15, -38, 62, 13, -6, 10, 1, -28, -18, 20, 25, -42, 16, -7, 13, -64, -17, 1, 15, -14, 2, 55, -29, -28, -18, 20, 25, -42, 16, -7, 41, -40, -5, 12, -10, -4, -1, 92, 13, -77, -6, 9, 45, -49, 1, 15, -14, 2, 55, 27};
    private static int seed = 84;  // 0x54
    /**
     * Unmodifiable map whose values are the frozen results of each source entry's freeze().
     */
    private Map<String, NamedValue> entries;
    private Uri uri;
    private byte[] data;

    public ConfigSnapshot(ResourceInfo dataBufferSnapshot) {
        // uri and data are stored as the source returned them, and getData later hands out this
        // same array reference.
        this.uri = dataBufferSnapshot.getUri();
        this.data = dataBufferSnapshot.getData();
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : dataBufferSnapshot.getFields().entrySet()) {
            // Entries with a null key are dropped. A null value under a non-null key would throw
            // NullPointerException on freeze().
            if (entry.getKey() != null) {
                hashMap.put(entry.getKey(), ((NamedValue) entry.getValue()).freeze());
            }
        }
        // Wrapping makes getFields read-only for callers, so put or remove on the returned map
        // throws UnsupportedOperationException.
        this.entries = Collections.unmodifiableMap(hashMap);
    }

    // Rebuilds an obfuscated string from encodedTable.
    private static String decodeString(int i, int i2, int i3) {
        // Deltas are read from index i3 + 4 onward. The result has i + 1 characters, so i = 0
        // gives a single character whose value is (117 - i2) truncated to a byte.
        int index = i3 + 4;
        int length = i + 1;
        int pos = 0;
        byte[] bArr = encodedTable;
        int current = 117 - i2;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        if (bArr == null) {
            current = last + -index++ + 1;
        }
        while (true) {
            bArr2[pos] = (byte) current;
            if (pos == last) {
                return new String(bArr2, 0).intern();
            }
            pos++;
            byte b = bArr[index];
            index++;
            // Each step adds 1 minus the next table byte to the running character value.
            current += -b + 1;
        }
    }

    public ResourceInfo asSnapshot() {
        return this;
    }

    @Override
    public Object asObject() {
        return asSnapshot();
    }

    @Override
    public byte[] getData() {
        return this.data;
    }

    @Override
    public Map<String, NamedValue> getFields() {
        return this.entries;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public String toString() {
        // Level 3 is Log.DEBUG, so the full field listing appears only when debug logging is
        // enabled for that tag.
        return describe(Log.isLoggable(decodeString(-encodedTable[26], -encodedTable[56], encodedTable[25]), 3));
    }

    /**
     * Builds a one-line summary: a prefix, the uri, the data length (or fixed text when data is
     * null), and the entry count. When z is true and entries exist, it adds a bracketed list of
     * each key paired with its entry's getName().
     */
    public String describe(boolean z) {
        int b2 = -encodedTable[56];
        StringBuilder stringBuilder = new StringBuilder(decodeString(encodedTable[13], b2, b2 & 232));
        int b3 = encodedTable[5] - 1;
        stringBuilder.append(decodeString(b3, b3 - 3, encodedTable[19]) + this.uri);
        StringBuilder stringBuilder2 = new StringBuilder();
        int b42 = encodedTable[1] - 1;
        // The data part prints the array length rather than its contents, and uses decoded
        // placeholder text for a null array.
        stringBuilder.append(stringBuilder2.append(decodeString(b42, b42 | 65, encodedTable[5]))
                .append(this.data == null ? decodeString(encodedTable[5] - 1, -encodedTable[26], encodedTable[8])
                : Integer.valueOf(this.data.length)).toString());
        stringBuilder.append(decodeString(encodedTable[46] - 1, 73, 47) + this.entries.size());
        if (z && !this.entries.isEmpty()) {
            byte x = encodedTable[1];

            stringBuilder.append(decodeString(x, x | 64, 23));
            // The separator starts empty and becomes decodeString's text after the first entry, so
            // separators appear only between entries and never before the first.
            String str = "";
            for (Map.Entry<String, NamedValue> entry : this.entries.entrySet()) {
                String key = entry.getKey();
                byte x2 = encodedTable[19];
                int x3 = x2 | 58;
                stringBuilder.append(str + key + decodeString(x2, x3, x3 - 1) + entry.getValue().getName());
                byte x5 = encodedTable[19];
                str = decodeString(x5, x5 | 72, encodedTable[46]);
            }
            int x4 = encodedTable[19] - 1;

            stringBuilder.append(decodeString(x4, x4 | 24, encodedTable[19]));
        }
        byte b5 = encodedTable[19];
        // The closing text is always appended, whether or not the field list was included.
        stringBuilder.append(decodeString(b5, b5 | 84, encodedTable[19] - 1));
        return stringBuilder.toString();
    }
}
