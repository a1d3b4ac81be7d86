/*
 * Presents one row of a DataHolder as a BatchEntry and reads values from the holder through
 * HolderRowBase on each call. getCount reads an integer column whose name decode builds from the
 * byte table and salt. getAsset wraps the same row in a new DataBufferSnapshot on every call.
 * freeze turns the row into a ConnectionInfo, which copies the count and asset once, so the result
 * no longer reads them from the holder.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

public final class HolderRow extends HolderRowBase implements BatchEntry {
    private static final byte[] encodedBytes = { 8, -53, 65, -20, 92, -13, 67, -4,
18, -20, 7, 10, -16, 7, -49, -8, -4, 2, 0, 7, -10, 4, -8,
12, -8, -3, -2, 28, 18, -20, -29, 48, -18, 8, 5, -35, 18,
0, 20, -92, 83, 4, -10, -12, -41, 16, -18, 8, 5, -22, 20, 4,
-10, -12, 0, 6, -8, 14, -16, -2};
    private static int salt = 223;
    /**
     * Passed on to each DataBufferSnapshot and kept separate from the row given to the superclass.
     */
    private final int rowIndex;

    public HolderRow(DataHolder holder, int row, int rowIndex) {
        super(holder, row);
        this.rowIndex = rowIndex;
    }

    // Builds a string by walking the byte table from a computed start position.
    private static String decode(int offset, int length, int value) {
        byte[] e = encodedBytes;
        int current = value + 32;
        int index = 0;
        int pos = 54 - offset;
        // Output holds length + 2 characters. The first comes from value + 32, and each later one
        // adds the table entry at pos, starting at 54 - offset, plus 1.
        int size = length + 2;
        byte[] buf = new byte[size];
        int last = size - 1;
        if (e == null) {
            pos++;
            current = last + current + 1;
        }
        while (true) {
            buf[index] = (byte) current;
            if (index == last) {
                return new String(buf, 0).intern();
            }
            byte step = e[pos];
            index++;
            pos++;
            current = current + step + 1;
        }
    }

    public BatchEntry freeze() {
        return new ConnectionInfo(this);
    }

    public Object asObject() {
        return freeze();
    }

    @Override
    public ResourceInfo getAsset() {
        return new DataBufferSnapshot(this.dataHolder, this.dataRow, this.rowIndex);
    }

    @Override
    public int getCount() {
        // The column name depends on the static salt through two masks, so a different salt means
        // a different column is read.
        return getInteger(decode(salt & 41, encodedBytes[0], salt & 357));
    }

    @Override
    public String toString() {
        String countText;
        // Each getCount call reads the holder again, so this chain can read the column twice.
        if (this.getCount() == 1) {
            countText = decode(33, encodedBytes[34], encodedBytes[6]);
        } else if (this.getCount() == 2) {
            countText = decode(encodedBytes[18], encodedBytes[34], salt & 0x164);
        } else {
            byte countLength = encodedBytes[34];
            countText = decode(39, countLength, countLength | 0x50);
        }

        int mask = salt & 59;
        String head = decode(mask, mask & 117, 36);
        String middle = decode(-encodedBytes[14], salt & 41, encodedBytes[23]);
        String assetText = String.valueOf(this.getAsset());
        byte tailLength = encodedBytes[18];
        return head + countText + middle + assetText + decode(50, tailLength, tailLength);
    }
}
