/*
 * Converts VersionedPayload to and from the SafeParcel field layout. write emits the version as
 * field 1, the code as field 2 and the BundleSnapshot as nested field 3, all inside one
 * size-prefixed block. read walks the fields up to the block end and parses field 3 with
 * BundleSnapshot.CREATOR. Unknown ids are skipped by their size. A final position that differs
 * from the block end raises ParseException, with the end offset appended.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates VersionedPayload instances during unmarshalling
 */
public class VersionedPayloadCreator implements Parcelable.Creator {
    /**
     * Writes all fields of the specified VersionedPayload object to the destination Parcel.
     *
     * @param versionedPayload The VersionedPayload object being serialized.
     * @param dest    The Parcel used for marshalling.
     * @param flags   Flags used when writing the payload.
     */
    static void write(VersionedPayload versionedPayload, Parcel dest, int flags) {
        // finishHeader writes the block size measured from this offset, so all three fields must
        // be written before it.
        int blockStart = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, versionedPayload.version);
        ParcelWriter.writeInt(dest, 2, versionedPayload.code);
        // The caller's flags are passed on to the nested payload, so flags set on the outer write
        // also reach the BundleSnapshot.
        ParcelWriter.writeParcelable(dest, 3, versionedPayload.payload, flags, false);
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

    public VersionedPayload read(Parcel parcel) {
        int version = 0;
        int code = 0;
        // When field 3 is missing, the payload stays null and the record is still built.
        BundleSnapshot payload = null;

        // This gives the absolute end offset of this object's block, which also bounds the nested
        // payload read.
        final int length = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < length) {
            final int id = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(id)) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, id);
                }
                break;

                case 2: {
                    code = SafeParcelReader.readInt(parcel, id);
                }
                break;

                case 3: {
                    // The nested payload has its own header, and createParcelable reads it as a
                    // whole, so the outer loop resumes at the next outer field.
                    payload = SafeParcelReader.createParcelable(parcel, id, BundleSnapshot.CREATOR);
                }
                break;

                default: {
                    SafeParcelReader.skipUnknownField(parcel, id);
                    break;
                }
            }
        }

        if (parcel.dataPosition() != length) {
            // All three decode arguments are entry 16 of the table minus one.
            final int messageSeed = encodedBytes[16] - 1;
            throw new SafeParcelReader.ParseException(decode(messageSeed, messageSeed, messageSeed).intern() + length, parcel);
        }

        return new VersionedPayload(version, code, payload);
    }

    public VersionedPayload[] createArray(int size) {
        return new VersionedPayload[size];
    }

    private static final byte[] encodedBytes = {20, 118, -42, -100, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46, };
    private static int seed = 83;

    // Decodes an obfuscated string from the table.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = encodedBytes;
        // Builds 26 - 3*lengthSeed bytes, starting at 79 - 2*valueSeed. Each later byte adds a
        // table entry plus 7. Reading starts at index 4 - 4*indexSeed, because the index is raised
        // before each read.
        int current = 79 - (valueSeed * 2);
        int position = 0;
        int index = 3 - (indexSeed * 4);
        int length = 26 - (lengthSeed * 3);
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = (current + last) + 7;
        }
        while (true) {
            out[position] = (byte) current;
            if (position == last) {
                return new String(out, 0);
            }
            position++;
            index++;
            current = (current + table[index]) + 7;
        }
    }

}
