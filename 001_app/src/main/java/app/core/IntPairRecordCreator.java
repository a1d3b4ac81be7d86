/*
 * Turns an IntPairA into one safe-parcel object and back. writeToParcel puts low in field 1 and
 * high in field 2 inside a single object header. createFromParcel reads fields until the end
 * offset that header records.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for IntPairA in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class IntPairRecordCreator implements Parcelable.Creator<IntPairA> {

    static void writeToParcel(IntPairA value, Parcel parcel, int flags) {
        // beginHeader reserves the object header and returns its position; finishHeader then fills
        // in the payload length from it, so every field has to be written between these two calls.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.low);
        ParcelWriter.writeInt(parcel, 2, value.high);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public IntPairA createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int low = 0;
        int high = 0;
        // Ids other than 1 and 2 are skipped by their own length, and a field absent from the
        // parcel leaves low or high at 0.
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
        // A field that ran past the object leaves the position beyond end, and the read stops with
        // an error rather than returning a pair.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new IntPairA(low, high);
    }

    @Override
    public IntPairA[] newArray(int size) {
        return new IntPairA[size];
    }
}
