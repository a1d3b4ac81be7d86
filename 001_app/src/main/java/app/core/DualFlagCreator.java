/*
 * Writes and reads FlagPair objects as a SafeParcelable with four numbered fields: type, position,
 * enabled and extra. write and readFromParcel must agree on these ids. The reader skips ids it
 * does not know and leaves absent fields at 0 or false. It throws a ParseException when reading
 * does not end exactly at the end offset stored in the object header.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class DualFlagCreator implements Parcelable.Creator {
    private static final byte[] keyBytes;
    private static int seed;

    // Rebuilds a string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        // The output is 26 - 4*i3 bytes long and its first byte is 79 - 3*i. The table index
        // starts at 4*i2 + 4. Each later byte subtracts the next table entry and then adds 7.
        int i4 = (i2 * 4) + 4;
        int i5 = 79 - (i * 3);
        byte[] bArr = keyBytes;
        int i6 = 26 - (i3 * 4);
        int i7 = 0;
        byte[] bArr2 = new byte[i6];
        if (bArr == null) {
            i5 = i6 - i4 + 7;
            i4++;
        }
        while (true) {
            int i8 = i7;
            i7++;
            bArr2[i8] = (byte) i5;
            if (i7 == i6) {
                return new String(bArr2, 0);
            }
            byte b = bArr[i4];
            i4++;
            i5 = i5 - b + 7;
        }
    }

    /**
     * Field ids 1 to 4 must stay matched with the cases in readFromParcel. Reusing an id for a
     * different type would break reading of parcels already written.
     */
    static void write(FlagPair flagPair, Parcel parcel, int i) {
        int beginHeader = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, flagPair.type);
        ParcelWriter.writeInt(parcel, 2, flagPair.position);
        ParcelWriter.writeBoolean(parcel, 3, flagPair.enabled);
        ParcelWriter.writeBoolean(parcel, 4, flagPair.extra);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }

    static {
        seed = 121;
        keyBytes = new byte[]{(byte) 45, (byte) 58, (byte) 112, (byte) 89, (byte) -32, (byte) 24, (byte) -6, (byte) 7, (byte) 20, (byte) 11, (byte) 4, (byte) 75, (byte) -58, (byte) -4, (byte) 7, (byte) 4, (byte) -1, (byte) 25, (byte) 8, (byte) 75, (byte) -76, (byte) 17, (byte) -10, (byte) 28, (byte) 76, (byte) -62, (byte) -2, (byte) 17, (byte) 46};
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public FlagPair readFromParcel(Parcel parcel) {
        boolean z = false;
        // validateObjectHeader returns the offset where this object's fields end, and the loop
        // below reads field headers only until that offset.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        int i2 = 0;
        boolean z2 = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    i2 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    z2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    z = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Unknown field ids are skipped by their encoded length, so a parcel with extra
                // fields still reads the four known ones.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // Field 3 fills z2 and field 4 fills z, and the constructor takes them in that order.
            // For example, a parcel holding only field 1 = 5 produces FlagPair(5, 0, false,
            // false).
            return new FlagPair(i, i2, z2, z);
        }
        int i3;
        // Reading past the header's end offset is rejected here, and the end offset is appended to
        // the exception message.
        throw new SafeParcelReader.ParseException(decode(i3 = keyBytes[16] + 1, i3, i3).intern() + end, parcel);
    }

    public FlagPair[] createArray(int i) {
        return new FlagPair[i];
    }
}
