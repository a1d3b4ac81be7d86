/*
 * Represents an id-tagged, named list of LabeledEntry items that is parceled through
 * LabeledListCreator. Two groups are equal when their id, name and items match, and hashCode
 * combines the same three fields. toString places name and items between text fragments that
 * decodeText rebuilds at run time from encodedTable, driven by the static seed.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Set;

public class ItemGroup implements SafeParcelable, ItemHolder {

    private static final byte[] encodedTable = new byte[]{58, 75, 111, -101, 7, -35, -20, 10, -6, -12, -8, -2, -16, -10, 43, -42, 3, -14, -17};
    private static int seed = 87;

    private final String name;
    private final List<LabeledEntry> items;
    final int id;
    private final Object lock = new Object();
    private Set<ItemSet2> cache;

    ItemGroup(int id, String name, List<LabeledEntry> items) {
        this.id = id;
        this.name = name;
        this.items = items;
        this.cache = null;
    }

    // Rebuilds an obfuscated string from running sums over encodedTable.
    private static String decodeText(int start, int lengthOffset, int offset) {
        // The output length is 15 minus lengthOffset, so toString's call with lengthOffset 13
        // yields two characters. A lengthOffset of 15 or more leaves no room for the first write.
        int size = 15 - lengthOffset;
        int index = 0;
        // position is incremented before each table read, so the first entry read is at index 5 -
        // offset. With offset 1 that is index 4.
        int position = 4 - offset;
        byte[] table = encodedTable;
        int value = start + 44;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = position + -value - 5;
        }
        while (true) {
            position++;
            // The (byte) cast keeps only the low 8 bits, so value may run outside the byte range
            // without affecting the output.
            out[index] = (byte) value;
            if (index++ == last) {
                // The String(byte[], int) constructor uses the int as the high byte of every char.
                // With 0, each byte becomes one char in the range 0 to 255.
                return new String(out, 0);
            }
            // Each following byte is the previous value minus the current table entry minus 5.
            value = value + -table[position] - 5;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ItemGroup group = (ItemGroup) obj;

        if (id != group.id) return false;
        // A null name or null items list matches only a null on the other side.
        if (name != null ? !name.equals(group.name) : group.name != null) return false;
        if (items != null ? !items.equals(group.items) : group.items != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with multiplier 31, so equal groups always hash alike.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // seed feeds the start values of the first and last fragments, so changing seed changes
        // the text. items is rendered through List.toString.
        return decodeText(seed & 63, 0, 0).intern() + name
                + decodeText(0, 13, 1).intern() + items
                + decodeText(505 & seed, -encodedTable[17], 1 & seed).intern();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        LabeledListCreator.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<ItemGroup> CREATOR = new LabeledListCreator();

    public List<LabeledEntry> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
