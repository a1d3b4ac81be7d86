/*
 * An address made of a version number plus scheme, path and query strings, each string passed
 * through NullChecks.checkNotNull on construction. equals covers all four fields while hashCode
 * uses scheme alone. Parceling is delegated to TextTripleCreator, whose instance is also CREATOR.
 * toString joins label fragments, rebuilt at run time from encodedTable, with the field values,
 * and places a literal quote after each string.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class PulseAddress implements SafeParcelable, Envelope {

    public static final Parcelable.Creator<PulseAddress> CREATOR = new TextTripleCreator();
    private static final byte[] encodedTable = new byte[]{1, 124, 80, 99, -29, 61, -16, -28, -16, -45, 10, -56, -39, -29, 63, -32, 2, -29, -60, -39, -29, 67, -22, -21, -23, -8, -66, -39, 20, -24, -4, -17, -26, -10, -52, 19, -14, -21, -2, -22, -34, -4, -16, -27, -11, -18, -60, 27, -28, -16, -57};
    private static int seed = 217;

    final int version;
    private final String scheme;
    private final String path;
    private final String query;

    PulseAddress(int version, String scheme, String path, String query) {
        this.version = version;
        // Each string is stored as returned by NullChecks.checkNotNull. equals and hashCode call
        // methods on scheme directly.
        this.scheme = (String) NullChecks.checkNotNull(scheme);
        this.path = (String) NullChecks.checkNotNull(path);
        this.query = (String) NullChecks.checkNotNull(query);
    }

    // Rebuilds an obfuscated string from running sums over encodedTable.
    private static String decodeText(int start, int positionOffset, int lengthOffset) {
        byte[] table = encodedTable;
        // The first character value is 125 - start, and the output length is 24 - lengthOffset.
        int value = 125 - start;
        // position is advanced before each read, so the first entry used is at index 28 -
        // positionOffset. For example, positionOffset 15 starts at index 13.
        int position = 27 - positionOffset;
        int size = 24 - lengthOffset;
        int index = -1;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = last + value + 17;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            if (index == last) {
                // The result is already interned here, so the further intern() calls in toString
                // return the same instance.
                return new String(out, 0).intern();
            }
            position++;
            // Each following byte adds the current table entry plus 17 to the previous value. Only
            // the low 8 bits survive the byte cast.
            value = value + table[position] + 17;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PulseAddress)) {
            return false;
        }
        PulseAddress message = (PulseAddress) obj;
        // scheme is dereferenced directly, while path and query are compared through
        // Equality.equal.
        return scheme.equals(message.scheme)
                && Equality.equal(message.path, path)
                && Equality.equal(message.query, query)
                && message.version == version;
    }

    @Override
    public int hashCode() {
        // Hashing scheme alone stays consistent with equals because equal addresses share a
        // scheme. Addresses that differ only in path, query or version therefore collide.
        return scheme.hashCode();
    }

    @Override
    public String toString() {
        // The fragment arguments mix seed with entries of encodedTable, so editing either array or
        // seed changes these labels.
        return decodeText(58, encodedTable[0] - 1, encodedTable[0] - 1).intern() + version
                + decodeText(seed & 375, -encodedTable[25], -encodedTable[25] | 7).intern() + scheme
                + "'" + decodeText(seed & 375, -encodedTable[29], -encodedTable[36]).intern() + path
                + "'" + decodeText(seed & 375, 15, -encodedTable[6]).intern() + query
                + "'" + decodeText(encodedTable[0] - 1, -encodedTable[29], -encodedTable[24]).intern();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextTripleCreator.writeToParcel(this, dest, flags);
    }

    public String getQuery() {
        return query;
    }

    public String getPath() {
        return path;
    }

    public String getScheme() {
        return scheme;
    }
}
