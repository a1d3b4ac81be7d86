/*
 * Value object with a kind, a name, a value, a count and an enabled flag, written through
 * ItemCreator. Identity rests on the name alone, because equals and hashCode ignore every other
 * field. Two entries with the same name but different values therefore collapse to one in a set or
 * map. toString joins the value, name, count and flag, and places separator strings between them
 * that decode rebuilds from the byte table on each call.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class LabeledEntry implements SafeParcelable, ItemSet2 {
    public static final Parcelable.Creator<LabeledEntry> CREATOR = new ItemCreator();

    final int kind;

    private final String name;

    private final String value;

    private final int count;

    private final boolean enabled;

    LabeledEntry(final int kind, final String name, final String value, final int count, final boolean enabled) {
        this.kind = kind;
        this.name = name;
        this.value = value;
        this.count = count;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        // Uses instanceof, so a subclass instance with the same name also counts as equal.
        if (o instanceof LabeledEntry) {
            return ((LabeledEntry) o).name.equals(this.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Must keep hashing only the name, because equals compares nothing else.
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        // Each separator is decoded again on every call. decode interns its result, so repeated
        // calls share one string instance per separator.
        return decode(encodedBytes[9] - 1,
                (encodedBytes[9] - 1) >>> 2,
                ((encodedBytes[9] - 1) >>> 2) | 45)
                + this.value
                + decode(encodedBytes[4] + 1,
                        (encodedBytes[4] + 1) & 14,
                        81)
                + this.name
                + decode(13,
                        encodedBytes[22],
                        81)
                + this.count
                + decode(encodedBytes[20],
                        encodedBytes[16],
                        81)
                + this.enabled
                + decode(encodedBytes[20],
                        encodedBytes[20] + 1,
                        encodedBytes[20] + 1);
    }

    private static final byte[] encodedBytes = {118,7,-8,-62,18,-67,-4,43,-17,10,-11,22,-17,66,-27,17,5,-16,18,-66,-1,5,3,60,18,-67,11,45,};

    private static int seed = 58;

    // Decodes an obfuscated string from the table.
    private static String decode(int indexSeed,int lengthSeed,int valueSeed) {
        // Output length is 1 + 2*lengthSeed, so lengthSeed 3 gives 7 bytes. The first byte is 125
        // - valueSeed, and each later byte subtracts a table entry and adds 6.
        int length = 1 + (2 * lengthSeed);
        int index = 4 + indexSeed;
        int position = 0;
        int current = 125 - valueSeed;
        byte[] table = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = (current + (-last)) + 6;
        }
        while (true) {
            out[position] = (byte) current;
            int slot = position;
            position++;
            if (slot == last) {
                return new String(out, 0).intern();
            }
            // The index is advanced before it is read, so the first entry used is at 5 +
            // indexSeed.
            index++;
            current = (current + (-table[index])) + 6;
        }
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        ItemCreator.writeParcel(this, out, flags);
    }
}
