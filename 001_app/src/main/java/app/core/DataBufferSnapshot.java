/*
 * Provides a live view over a run of DataHolder rows that starts at the base row given to
 * HolderRowBase. getUri and getData read named columns of that base row through getString and
 * getByteArray, with column names produced by decodeString. getFields builds a fresh map on each
 * call by wrapping rows dataRow through dataRow + count - 1 in DataRowView objects keyed by their
 * getValue(). asSnapshot copies everything into a new ConfigSnapshot, whose constructor freezes
 * each row into a MetadataEntry. toString and describe read the same columns to produce a summary
 * line.
 */
package app.core;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;
import java.util.Map;

public final class DataBufferSnapshot extends HolderRowBase implements ResourceInfo {
    /**
     * Per-step deltas that decodeString sums to build column names, the log tag and the
     * description text.
     */
    private static final byte[] encodedTable = {111, -12, -18, -18, -92, -28, -18, 20, 25, -42, 16, -7, 37, -36, -5, 16, -12, 5, 14, -10, -14, 92, 4, 10, 45, 13, -67, 4, -18, 20, 15, -38, 62, 13, -6, 10, 1, 16, -18, 13, -28, -18, 20, 25, -42, 16, -7, 13, -64, -17, 1, 15, -14, 2, 55, -29, 4, -18, 20, 13, -77, -6, 9, 45, -49, 1, 15, -14, 2, 55, 27};
    private static int seed = 143;  // 0x8f
    /**
     * The number of consecutive rows, counting the base row, that getFields wraps. With base row 5
     * and count 3, rows 5, 6 and 7 are read.
     */
    private final int count;

    public DataBufferSnapshot(DataHolder dataHolder, int i, int i2) {
        super(dataHolder, i);
        this.count = i2;
    }

    // Rebuilds an obfuscated string from encodedTable.
    private static String decodeString(int i, int i2, int i3) {
        // The first table read is at 70 - i2 and the result has 18 - i characters. For example, i
        // = 0 gives 18 characters.
        int index = 70 - i2;
        int length = 18 - i;
        byte[] bArr = encodedTable;
        int pos = 0;
        int current = 117 - i3;
        byte[] bArr2 = new byte[length];
        if (bArr == null) {
            index++;
            current = length + -current + 1;
        }
        while (true) {
            bArr2[pos] = (byte) current;
            if (++pos == length) {
                return new String(bArr2, 0).intern();
            }
            byte b = bArr[index];
            index++;
            // Each step adds 1 minus the next table byte to the running character value.
            current += -b + 1;
        }
    }

    public ResourceInfo asSnapshot() {
        // Builds a new ConfigSnapshot on every call. That copy is unmodifiable and no longer reads
        // from the holder.
        return new ConfigSnapshot(this);
    }

    @Override
    public Object asObject() {
        return asSnapshot();
    }

    @Override
    public byte[] getData() {
        // Reads the byte-array column of the base row on each call, with no caching.
        return getByteArray(decodeString(encodedTable[18], encodedTable[18], -encodedTable[49]));
    }

    @Override
    public Map<String, NamedValue> getFields() {
        // The map is presized to count. Rows whose getValue() is null are skipped, and a later row
        // with the same value replaces an earlier one.
        Map<String, NamedValue> hashMap = new HashMap<>(this.count);
        for (int i = 0; i < this.count; i++) {
            DataRowView dataItem = new DataRowView(dataHolder, dataRow + i);
            if (dataItem.getValue() != null) {
                hashMap.put(dataItem.getValue(), dataItem);
            }
        }
        return hashMap;
    }

    @Override
    public Uri getUri() {
        // Parses the base row's string column on every call, so repeated calls return separate Uri
        // objects.
        return Uri.parse(getString(decodeString(encodedTable[18], 33, encodedTable[17])));
    }

    @Override
    public String toString() {
        byte b = encodedTable[23];
        // Level 3 is Log.DEBUG, so the per-field list is produced only when debug logging is
        // enabled for the decoded tag.
        return describe(Log.isLoggable(decodeString(b, b | 20, -encodedTable[64]), 3));
    }

    public String describe(boolean full) {
        // getData and getFields are each called once so the summary uses one consistent read of
        // them. getUri is read separately below.
        byte[] bytes = getData();
        Map<String, NamedValue> fields = getFields();
        int first = encodedTable[36] - 1;
        StringBuilder stringBuilder = new StringBuilder(
            decodeString(first, first | 65, -encodedTable[64]));
        stringBuilder.append(
            decodeString(encodedTable[18], 48, encodedTable[36] - 1) + getUri());
        stringBuilder.append(
            new StringBuilder().append(decodeString(encodedTable[62], encodedTable[24], 73)).append(
                bytes == null ? decodeString(encodedTable[18], -encodedTable[13], -encodedTable[11])
                    : Integer.valueOf(bytes.length)).toString());

        int i = -encodedTable[34];
        // fields.size() is the number of distinct non-null values, which can be less than count.
        stringBuilder.append(decodeString(i, i + 5, 73) + fields.size());
        if (full && !fields.isEmpty()) {
            // The first argument depends on the mutable static seed, so the decoded text follows
            // whatever seed holds at call time.
            stringBuilder.append(decodeString(seed & 56, 23, 73));
            // The separator is empty before the first entry and set to decoded text afterwards, so
            // it appears only between entries.
            String str = "";
            for (Map.Entry<String, NamedValue> entry : fields.entrySet()) {
                String key = entry.getKey();
                byte b = encodedTable[10];
                int i2 = encodedTable[36] - 1;
                stringBuilder.append(str + key + decodeString(b, i2, i2 | 59) + entry.getValue().getName());
                str = decodeString(encodedTable[10], encodedTable[12], 73);
            }
            stringBuilder.append(decodeString(-encodedTable[49], 48, 24));
        }
        // The closing text is appended in both the full and short forms.
        stringBuilder.append(decodeString(encodedTable[10], 66, 85));
        return stringBuilder.toString();
    }
}
