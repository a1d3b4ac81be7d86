/*
 * Token data holding a kind, a version, a tag, a label and a byte payload, written through
 * PayloadCreator. The getters return the stored references directly. toString reports the version,
 * the label and the payload length, with separators from decode. When the payload is null, a
 * decoded string stands in place of the length.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class TokenInfo2 implements SafeParcelable, Completion {
    public static final Parcelable.Creator<TokenInfo2> CREATOR = new PayloadCreator();

    final int kind;

    private final int version;

    private final String tag;

    private final String label;

    private final byte[] payload;

    TokenInfo2(final int kind, final int version, final String tag, final byte[] payload, final String label) {
        this.kind = kind;
        this.version = version;
        this.label = tag;
        this.payload = payload;
        this.tag = label;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getPayload() {
        // Returns the internal array itself, so any write through the result changes this token.
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null payload takes the decode branch, and any other payload reports only its length,
        // never its contents.
        return decode(encodedBytes[9] - 1,encodedBytes[29],25)
                + this.version
                + decode(0,0,25)
                + this.label
                + decode(encodedBytes[5] - 1,0,0)
                +
                (this.payload == null
                        ? decode(-encodedBytes[4],
                                66,
                                -encodedBytes[4])
                        : this.payload.length)
                + decode(0,49,25);
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        PayloadCreator.writeParcel(this, out, flags);
    }

    private static final byte[] encodedBytes = {103,94,107,-50,-3,7,21,39,15,23,53,-28,38,12,15,57,4,4,36,19,14,32,20,11,28,31,14,30,21,33,-62,31,4,42,61,};

    private static int seed = 148;

    // Decodes an obfuscated string from the table.
    private static String decode(int lengthSeed,int valueSeed,int indexSeed) {
        // Returns lengthSeed + 1 interned bytes, starting at 44 + valueSeed. Each later byte
        // subtracts a table entry and adds 21. The index is raised before each read, so the first
        // entry used is at 29 - indexSeed.
        byte[] table = encodedBytes;
        int current = 44 + valueSeed;
        int index = 28 - indexSeed;
        int position = 0;
        int length = lengthSeed + 1;
        byte[] out = new byte[length];
        if (table == null) {
            current = (current + (-length)) + 21;
        }
        while (true) {
            int slot = position;
            position++;
            out[slot] = (byte) current;
            if (position == length) {
                return new String(out, 0).intern();
            }
            index++;
            current = (current + (-table[index])) + 21;
        }
    }

}
