/*
 * Converts ParcelableIntPair to and from the SafeParcel field layout. write puts the version as
 * field 1 and the value as field 2 inside one size-prefixed block. read loops over the field
 * headers until the block end, stores fields 1 and 2, and skips other ids so that longer data
 * still parses. A read that finishes off the block end throws ParseException, with that end offset
 * appended.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates ParcelableIntPair instances during unmarshalling
 */
public class IntPairCreator implements Parcelable.Creator {
    /**
     * Writes all fields of the specified ParcelableIntPair object to the destination Parcel.
     *
     * @param parcelableIntPair The ParcelableIntPair object being serialized.
     * @param dest    The Parcel used for marshalling.
     * @param flags   Not used.
     */
    static void write(ParcelableIntPair parcelableIntPair, Parcel dest, int flags) {
        // Every writeInt has to fall between beginHeader and finishHeader, because finishHeader
        // fills in the block size counted from this offset.
        int blockStart = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, parcelableIntPair.versionCode);
        ParcelWriter.writeInt(dest, 2, parcelableIntPair.value);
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

    public ParcelableIntPair read(Parcel parcel) {
        int versionCode = 0;
        // A missing field leaves its value at 0, the same as a written zero.
        int value = 0;

        // This is the absolute end of the block, not a length measured from the current position.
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

                default: {
                    // Skipping uses the size in the header, so the loop never has to know the
                    // layout of unknown fields.
                    SafeParcelReader.skipUnknownField(parcel, id);
                    break;
                }
            }
        }

        if (parcel.dataPosition() != length) {
            // The three decode arguments come from entry 16 of the table minus one, so editing the
            // table changes the error text.
            final int messageSeed = encodedBytes[16] - 1;
            throw new SafeParcelReader.ParseException(decode(messageSeed, messageSeed, messageSeed).intern() + length, parcel);
        }

        return new ParcelableIntPair(versionCode, value);
    }

    public ParcelableIntPair[] createArray(int size) {
        return new ParcelableIntPair[size];
    }

    private static final byte[] encodedBytes = {27, -110, 114, -36, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46, };
    private static int seed = 57;

    // Decodes an obfuscated string from the table.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        // Fills 26 - 2*lengthSeed bytes, starting at 79 + 4*valueSeed and reading the table from
        // index 3*indexSeed + 4. Unlike its neighbours, this decode adds each table entry plus 7
        // to the previous byte instead of subtracting it.
        int current = 79 + (valueSeed * 4);
        int index = (indexSeed * 3) + 4;
        int position = 0;
        int length = 26 - (lengthSeed * 2);
        byte[] table = encodedBytes;
        byte[] out = new byte[length];
        if (table == null) {
            index++;
            current = (current + length) + 7;
        }
        while (true) {
            int slot = position;
            // position is advanced before the test, so the loop stops just after writing byte
            // number length.
            position++;
            out[slot] = (byte) current;
            if (position == length) {
                return new String(out, 0);
            }
            current = (current + table[index]) + 7;
            index++;
        }
    }

}
