/*
 * Converts ParcelableIntTriple objects to and from the SafeParcel layout. Fields 1, 2 and 3 carry
 * versionCode, value and extra, each as an int. readCounter loops over field headers until the
 * object's end offset, keeping the last value per id and skipping unknown ids. Any missing field
 * stays 0. A mismatch between the final position and the end offset raises ParseException.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class CounterCreator implements Parcelable.Creator {
    /**
     * Per-step deltas that decodeString sums to build the parse-error message.
     */
    private static final byte[] encodedTable = {81, -54, 87, 110, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 92;  // 0x5c

    // Rebuilds an obfuscated string from encodedTable.
    private static String decodeString(int i, int i2, int i3) {
        // The first table read is at 4 - 2 * i2. For example, i2 = 1 starts at entry 2.
        int index = 4 - (i2 * 2);
        // The first character is 79 - 4 * i. Unlike the sibling creators, each later step adds the
        // table byte plus 7 rather than subtracting it.
        int current = 79 - (i * 4);
        byte[] bArr = encodedTable;
        // The length grows by two per unit of i3, so i3 = 0 yields 26 characters.
        int length = (i3 * 2) + 26;
        int pos = 0;
        byte[] bArr2 = new byte[length];
        if (bArr == null) {
            current = length + index++ + 7;
        }
        while (true) {
            int i7 = pos;
            pos++;
            bArr2[i7] = (byte) current;
            // pos is already incremented here, so exactly length characters are written before
            // returning.
            if (pos == length) {
                return new String(bArr2, 0);
            }
            byte b = bArr[index];
            index++;
            current += b + 7;
        }
    }

    static void writeCounter(ParcelableIntTriple intTriple, Parcel parcel, int i) {
        // finishHeader must follow the three writes so the recorded size covers all of them.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, intTriple.versionCode);
        ParcelWriter.writeInt(parcel, 2, intTriple.value);
        ParcelWriter.writeInt(parcel, 3, intTriple.extra);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readCounter(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTypedArray(i);
    }

    public ParcelableIntTriple readCounter(Parcel parcel) {
        // The returned end offset bounds the field loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        // Fields may appear in any order. A repeated id keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    i2 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 3:
                    i3 = SafeParcelReader.readInt(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Only an exact landing on end counts as a complete object.
        if (parcel.dataPosition() == end) {
            return new ParcelableIntTriple(i, i2, i3);
        }
        // The message is the decoded text followed by the expected end offset.
        throw new SafeParcelReader.ParseException(decodeString(encodedTable[16] - 1, encodedTable[16] - 1, encodedTable[16] - 1).intern() + end, parcel);
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    public ParcelableIntTriple[] newTypedArray(int i) {
        return new ParcelableIntTriple[i];
    }
}
