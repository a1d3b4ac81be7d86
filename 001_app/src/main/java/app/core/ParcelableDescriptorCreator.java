/*
 * Writes and reads FdPayloadB objects, which hold two ints and a ParcelFileDescriptor, as a
 * SafeParcelable with field ids 1 to 3. The descriptor is written as a nested parcelable and
 * rebuilt on reading through ParcelFileDescriptor.CREATOR. The reader skips unknown ids and throws
 * a ParseException if it does not end exactly at the header's end offset.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ParcelableDescriptorCreator implements Parcelable.Creator {
    private static final byte[] keyBytes;
    private static int seed;

    // Rebuilds a string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        // The output is 4*i2 + 26 bytes long and its first byte is 2*i3 + 79. The table index
        // starts at 4 - 4*i. Each later byte adds the next table entry plus 7.
        int i4 = (i3 * 2) + 79;
        int i5 = 4 - (i * 4);
        int i6 = 0;
        byte[] bArr = keyBytes;
        int i7 = (i2 * 4) + 26;
        byte[] bArr2 = new byte[i7];
        if (bArr == null) {
            i5++;
            i4 = i4 + i7 + 7;
        }
        while (true) {
            bArr2[i6++] = (byte) i4;
            if (i6 == i7) {
                return new String(bArr2, 0);
            }
            byte b = bArr[i5];
            i5++;
            i4 = i4 + b + 7;
        }
    }

    static void write(FdPayloadB fdPayloadB, Parcel parcel, int i) {
        int beginHeader = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, fdPayloadB.type);
        ParcelWriter.writeInt(parcel, 2, fdPayloadB.position);
        // The caller's flags are passed on to the descriptor's own writeToParcel. With the last
        // argument false, a null descriptor is left out of the parcel, so the reader gets null for
        // it.
        ParcelWriter.writeParcelable(parcel, 3, fdPayloadB.descriptor, i, false);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }

    static {
        seed = 8;
        keyBytes = new byte[]{(byte) 50, (byte) -23, (byte) -93, (byte) 121, (byte) 32, (byte) -24, (byte) 6, (byte) -7, (byte) -20, (byte) -11, (byte) -4, (byte) -75, (byte) 58, (byte) 4, (byte) -7, (byte) -4, (byte) 1, (byte) -25, (byte) -8, (byte) -75, (byte) 76, (byte) -17, (byte) 10, (byte) -28, (byte) -76, (byte) 62, (byte) 2, (byte) -17, (byte) -46};
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public FdPayloadB readFromParcel(Parcel parcel) {
        int i = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i2 = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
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
                    // A descriptor is only created when field 3 is present; without it the value
                    // passed to FdPayloadB stays null.
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // Field defaults are 0, 0 and null, so an object header with no fields still produces
            // a valid FdPayloadB.
            return new FdPayloadB(i, i2, parcelFileDescriptor);
        }
        int i3;
        // Ending at a position other than the end offset rejects the whole object, with the end
        // offset appended to the message.
        throw new SafeParcelReader.ParseException(decode(i3 = keyBytes[16] - 1, i3, i3).intern() + end, parcel);
    }

    public FdPayloadB[] createArray(int i) {
        return new FdPayloadB[i];
    }
}
