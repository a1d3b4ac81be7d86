/*
 * Converts ParcelableIntTriple to and from the SafeParcel field layout. Field 1 is the version, 2
 * is the value and 3 is the extra int, all in one size-prefixed block. read keeps the last value
 * for each of those ids and skips any other id by its stated size. A missing field comes back as
 * 0. If the final read position differs from the block end, read throws ParseException with that
 * end appended.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates ParcelableIntTriple instances during unmarshalling
 */
public class IntTripleCreator implements Parcelable.Creator {
    /**
     * Writes all fields of the specified ParcelableIntTriple object to the destination Parcel.
     *
     * @param parcelableIntTriple The ParcelableIntTriple object being serialized.
     * @param dest    The Parcel used for marshalling.
     * @param flags   Not used.
     */
    static void write(ParcelableIntTriple parcelableIntTriple, Parcel dest, int flags) {
        // The offset returned here is where finishHeader later writes the total size, so no field
        // may be written after finishHeader.
        int blockStart = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, parcelableIntTriple.versionCode);
        ParcelWriter.writeInt(dest, 2, parcelableIntTriple.value);
        // If the reader only knows fields 1 and 2, it skips field 3, so adding it here does not
        // break such readers.
        ParcelWriter.writeInt(dest, 3, parcelableIntTriple.extra);
        ParcelWriter.finishHeader(dest, blockStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return read(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableIntTriple read(Parcel parcel) {
        int versionCode = 0;
        int value = 0;
        int extra = 0;

        // The loop below runs only while the position is before this absolute end offset.
        final int length = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < length) {
            final int id = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(id)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, id);
                }
                break;

                case 2: {
                    value = SafeParcelReader.readInt(parcel, id);
                }
                break;

                case 3: {
                    extra = SafeParcelReader.readInt(parcel, id);
                }
                break;

                default: {
                    // Ids other than 1, 2 and 3 are passed over by their own size, and nothing
                    // from them is kept.
                    SafeParcelReader.skipUnknownField(parcel, id);
                    break;
                }
            }
        }

        // The position passes the end only when a field's size runs beyond the block; the check
        // here catches it.
        if (parcel.dataPosition() != length) {
            final int messageSeed = encodedBytes[16] + 1;
            throw new SafeParcelReader.ParseException(decode(messageSeed, messageSeed, messageSeed).intern() + length, parcel);
        }

        return new ParcelableIntTriple(versionCode, value, extra);
    }

    public ParcelableIntTriple[] createArray(int size) {
        return new ParcelableIntTriple[size];
    }

    private static final byte[] encodedBytes = {72, -22, -18, -96, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46, };
    private static int seed = 153;

    // Decodes an obfuscated string from the table.
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        // Returns 26 - 2*lengthSeed bytes. The first byte is 79 + 4*valueSeed, and each later byte
        // subtracts a table entry and adds 7. The index starts at 4 - 3*indexSeed, so a large
        // indexSeed moves it below zero.
        int current = 79 + (valueSeed * 4);
        int length = 26 - (lengthSeed * 2);
        int index = 4 - (indexSeed * 3);
        byte[] table = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        // Starting at -1 with a pre-increment means the first write lands at index 0 and the last
        // one at index last.
        int position = -1;
        if (table == null) {
            index++;
            current = (current + (-last)) + 7;
        }
        while (true) {
            position++;
            out[position] = (byte) current;
            if (position == last) {
                return new String(out, 0);
            }
            current = (current + (-table[index])) + 7;
            index++;
        }
    }

}
