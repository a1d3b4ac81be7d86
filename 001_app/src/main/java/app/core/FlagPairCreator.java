/*
 * Writes and reads FlagHolder objects as a SafeParcelable with three numbered fields: type,
 * position and enabled. The reader loops over field headers up to the end offset from the object
 * header. It skips unknown ids, leaves absent fields at 0 or false, and throws a ParseException if
 * it does not finish exactly at that offset.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class FlagPairCreator implements Parcelable.Creator {
    private static final byte[] keyBytes;
    private static int seed;

    // Rebuilds a string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        byte[] bArr = keyBytes;
        // The output is 26 - 2*i2 bytes long and its first byte is 79 + 4*i. The table index
        // starts at 3*i3 + 4. Each later byte adds the next table entry plus 7.
        int i4 = (i * 4) + 79;
        int i5 = (i3 * 3) + 4;
        int i6 = 26 - (i2 * 2);
        int i7 = 0;
        byte[] bArr2 = new byte[i6];
        int i8 = i6 - 1;
        if (bArr == null) {
            i4 = i8 + i5 + 7;
            i5++;
        }
        while (true) {
            bArr2[i7] = (byte) i4;
            if (i7 == i8) {
                return new String(bArr2, 0);
            }
            i7++;
            i4 = i4 + bArr[i5] + 7;
            i5++;
        }
    }

    /**
     * The ids 1 to 3 written here are the switch cases in readFromParcel, so the two methods must
     * change together.
     */
    static void write(FlagHolder flagHolder, Parcel parcel, int i) {
        int beginHeader = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, flagHolder.type);
        ParcelWriter.writeInt(parcel, 2, flagHolder.position);
        ParcelWriter.writeBoolean(parcel, 3, flagHolder.enabled);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }

    static {
        seed = 184;
        keyBytes = new byte[]{(byte) 115, (byte) -75, (byte) -115, (byte) 114, (byte) 32, (byte) -24, (byte) 6, (byte) -7, (byte) -20, (byte) -11, (byte) -4, (byte) -75, (byte) 58, (byte) 4, (byte) -7, (byte) -4, (byte) 1, (byte) -25, (byte) -8, (byte) -75, (byte) 76, (byte) -17, (byte) 10, (byte) -28, (byte) -76, (byte) 62, (byte) 2, (byte) -17, (byte) -46};
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public FlagHolder readFromParcel(Parcel parcel) {
        boolean z = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        int i2 = 0;
        // Fields can arrive in any order and any number of times, because each header carries its
        // id and a repeated id simply overwrites the earlier value.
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
                    z = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // Any field missing from the parcel stays at its default. A parcel with only field 3 =
            // true gives FlagHolder(0, 0, true).
            return new FlagHolder(i, i2, z);
        }
        int i3;
        // Reaching a position other than the end offset means the parcel is malformed. The thrown
        // ParseException carries the end offset and the parcel.
        throw new SafeParcelReader.ParseException(decode(i3 = keyBytes[16] - 1, i3, i3).intern() + end, parcel);
    }

    public FlagHolder[] createArray(int i) {
        return new FlagHolder[i];
    }
}
