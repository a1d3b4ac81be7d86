/*
 * Implements NamedValue over one DataHolder row. getName and getValue each read a string column of
 * that row, with the column name built by decodeString, and re-read the holder on every call.
 * freeze copies the current pair into a MetadataEntry that no longer depends on the holder.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

public class DataRowView extends HolderRowBase implements NamedValue {
    private static final byte[] encodedTable = {103, 117, 11, -56, -18, 0, 14, -15, 21, -12, 6, -20, -18, 0, 14, -15, 21, -10, 5};
    private static int seed = 98;
    public DataRowView(DataHolder dataHolder, int i) {
        super(dataHolder, i);
    }

    // Rebuilds an obfuscated string from encodedTable.
    private static String decodeString(int i, int i2, int i3) {
        int pos = 0;
        byte[] bArr = encodedTable;
        // The first read is at 12 - 8 * i2, because index is incremented before use. For example,
        // i2 = 1 starts at entry 4.
        int index = 11 - (i2 * 8);
        // The length is 9 - i and the first character is 97 - 3 * i3. Each later step subtracts
        // the table byte with no constant added.
        int length = 9 - i;
        int current = 97 - (i3 * 3);
        byte[] bArr2 = new byte[length];
        if (bArr == null) {
            current = index + -length;
        }
        while (true) {
            index++;
            bArr2[pos] = (byte) current;
            if (++pos == length) {
                return new String(bArr2, 0);
            }
            current += -bArr[index];
        }
    }

    public NamedValue freeze() {
        return new MetadataEntry(this);
    }

    public Object asObject() {
        return freeze();
    }

    @Override
    public String getName() {
        byte b = encodedTable[5];
        // Compared with getValue, this call passes i one higher and i2 one lower. Its column name
        // is therefore one character shorter, and its deltas start eight table entries later.
        return getString(decodeString(encodedTable[5] + 1, b, encodedTable[5]).intern());
    }

    @Override
    public String getValue() {
        byte b = encodedTable[5];
        return getString(decodeString(encodedTable[5], b + 1, encodedTable[5]).intern());
    }
}
