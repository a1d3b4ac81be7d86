/*
 * Turns a RequestItem2 into a safe-parcel object and back. write puts field 1 (the version code)
 * inside an object header. createFromParcel walks the fields up to the end of that header, keeps
 * field 1 and skips any other id.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for RequestItem2 in the safe-parcel layout.
 */
public class RequestItem2Creator implements Parcelable.Creator<RequestItem2> {

    static void write(RequestItem2 value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.versionCode);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public RequestItem2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays 0 when the parcel holds no field 1.
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Passes over the field by its stored size, so a parcel with extra fields
                    // still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A read that ran past the header's end fails here instead of returning a partly read
        // item.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new RequestItem2(versionCode);
    }

    @Override
    public RequestItem2[] newArray(int size) {
        return new RequestItem2[size];
    }
}
