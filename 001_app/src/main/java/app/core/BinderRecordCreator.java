/*
 * Converts ParcelableBinderHolder to and from the SafeParcel field layout. write puts the version
 * as field 1 and the binder as field 2 inside one size-prefixed block. read walks the fields up to
 * the block end, keeps the last value seen for each known id, and skips ids it does not know, so
 * data carrying extra fields still parses. If the read position ends anywhere but the block end,
 * read throws ParseException, and the block end is appended to the message.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates ParcelableBinderHolder instances during unmarshalling
 */
public class BinderRecordCreator implements Parcelable.Creator {
    /**
     * Writes all fields of the specified ParcelableBinderHolder object to the destination Parcel.
     *
     * @param parcelableBinderHolder The ParcelableBinderHolder object being serialized.
     * @param dest    The Parcel used for marshalling.
     * @param flags   Not used.
     */
    static void write(ParcelableBinderHolder parcelableBinderHolder, Parcel dest, int flags) {
        // beginHeader returns the start offset that finishHeader needs to fill in the block size,
        // so every field write must sit between these two calls.
        int blockStart = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, parcelableBinderHolder.versionCode);
        ParcelWriter.writeBinder(dest, 2, parcelableBinderHolder.getBinder(), false);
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

    public ParcelableBinderHolder read(Parcel parcel) {
        // These defaults stand when a field is missing: version 0 and a null binder.
        int versionCode = 0;
        IBinder binder = null;

        // The returned value is the absolute end offset of the block, so the loop compares it with
        // dataPosition rather than counting fields.
        final int length = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < length) {
            final int id = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(id)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, id);
                }
                break;

                case 2: {
                    binder = SafeParcelReader.readIBinder(parcel, id);
                }
                break;

                default: {
                    // Skipping by the size in the field header keeps the position on the start of
                    // the next field.
                    SafeParcelReader.skipUnknownField(parcel, id);
                    break;
                }
            }
        }

        // The position can pass the end when a field header claims more bytes than the block
        // holds; that case lands here.
        if (parcel.dataPosition() != length) {
            // The error text is rebuilt by decode, with all three arguments taken from entry 16 of
            // the table plus one.
            final int messageSeed = encodedBytes[16] + 1;
            throw new SafeParcelReader.ParseException(decode(messageSeed, messageSeed, messageSeed).intern() + length, parcel);
        }

        return new ParcelableBinderHolder(versionCode, binder);
    }

    public ParcelableBinderHolder[] createArray(int size) {
        return new ParcelableBinderHolder[size];
    }

    private static final byte[] encodedBytes = {111, -12, -18, -18, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46, };
    private static int seed = 90;

    // Decodes an obfuscated string from the table.
    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        // Builds 26 - 3*lengthSeed bytes. It starts from 79 + 2*valueSeed, and each later byte is
        // the previous one minus the next table entry plus 7, reading from index 4 + 2*indexSeed
        // onward. new String(bytes, 0) turns each byte into a char with a zero high byte.
        byte[] table = encodedBytes;
        int current = 79 + (valueSeed * 2);
        int position = 0;
        int index = (indexSeed * 2) + 4;
        int length = 26 - (lengthSeed * 3);
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = (index + (-last)) + 7;
            index++;
        }
        while (true) {
            out[position] = (byte) current;
            if (position == last) {
                return new String(out, 0);
            }
            position++;
            current = (current + (-table[index])) + 7;
            index++;
        }
    }

}
