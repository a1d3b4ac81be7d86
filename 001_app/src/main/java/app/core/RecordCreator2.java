/*
 * Converts CacheRecord objects to and from the SafeParcel layout. Field 1 carries the type int,
 * and fields 2 and 3 carry the getName() and getValue() strings. readRecord loops over field
 * headers until the object's end offset, keeping the last value per id and skipping unknown ids.
 * Absent fields stay 0 or null. The read fails with ParseException unless the final position
 * equals the end offset.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class RecordCreator2 implements Parcelable.Creator {
    /**
     * Per-step deltas that decodeString sums to build the parse-error message.
     */
    private static final byte[] encodedTable = {11, 85, 24, 112, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 239;  // 0xef

    // Rebuilds an obfuscated string from encodedTable.
    private static String decodeString(int i, int i2, int i3) {
        // index is incremented before each read, so the first delta comes from entry i2 + 5.
        int index = i2 + 4;
        byte[] bArr = encodedTable;
        int pos = 0;
        int current = i3 * 4 + 79;
        // The length shrinks by four per unit of i, so i = 0 gives 26 characters and i = 1 gives
        // 22. The first character is 4 * i3 + 79.
        int length = 26 - (i * 4);
        byte[] bArr2 = new byte[length];
        if (bArr == null) {
            current = length + -index + 7;
        }
        while (true) {
            bArr2[pos++] = (byte) current;
            index++;
            if (pos == length) {
                return new String(bArr2, 0);
            }
            // Each step adds 7 minus the table byte to the running character value.
            current += -bArr[index] + 7;
        }
    }

    static void writeRecord(CacheRecord cacheRecord, Parcel parcel, int i) {
        // finishHeader must follow the three writes so the recorded object size covers them.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, cacheRecord.type);
        ParcelWriter.writeString(parcel, 2, cacheRecord.getName(), false);
        ParcelWriter.writeString(parcel, 3, cacheRecord.getValue(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readRecord(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTypedArray(i);
    }

    public CacheRecord readRecord(Parcel parcel) {
        // The returned end offset bounds the field loop and the final check.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        String str2 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Any position other than end means the field lengths did not add up to the object size.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(
                    decodeString(encodedTable[16] + 1, encodedTable[16], encodedTable[16] + 1).intern()
                    + end, parcel);
        }
        // Constructed only after the full object has been consumed, with the fields in the order
        // type, name, value.
        return new CacheRecord(i, str, str2);
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    public CacheRecord[] newTypedArray(int i) {
        return new CacheRecord[i];
    }
}
