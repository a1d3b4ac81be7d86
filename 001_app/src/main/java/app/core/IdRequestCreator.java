/*
 * Writes and reads VersionHolder as a safe parcel holding one int field, id 1, the version code.
 * write puts that field between beginHeader and finishHeader. createFromParcel reads fields until
 * the object's end and builds the holder from them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for VersionHolder in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class IdRequestCreator implements Parcelable.Creator<VersionHolder> {

    static void write(VersionHolder value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.versionCode);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public VersionHolder createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays 0 when the parcel carries no field 1.
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Fields with other ids are skipped, so a parcel that has extra fields still
                    // reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches end, so any other position means a field read
        // ran past the object's end.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new VersionHolder(versionCode);
    }

    @Override
    public VersionHolder[] newArray(int size) {
        return new VersionHolder[size];
    }
}
