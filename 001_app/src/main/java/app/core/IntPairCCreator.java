package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for IntPairC in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class IntPairCCreator implements Parcelable.Creator<IntPairC> {

    static void write(IntPairC value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.low);
        ParcelWriter.writeInt(parcel, 2, value.high);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public IntPairC createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int low = 0;
        int high = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    low = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    high = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new IntPairC(low, high);
    }

    @Override
    public IntPairC[] newArray(int size) {
        return new IntPairC[size];
    }
}
