/*
 * Turns a VersionedName into a safe-parcel block and back. writeToParcel puts the version under
 * field id 1 and the name under id 2 inside a length header. createFromParcel walks the fields up
 * to the header's end, keeping the known ids and skipping the rest, then builds the object.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for VersionedName in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class VersionedNameCreator implements Parcelable.Creator<VersionedName> {

    static void writeToParcel(VersionedName value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.version);
        ParcelWriter.writeString(parcel, 2, value.getName(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public VersionedName createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String name = null;
        // Fields may arrive in any order; a field that is absent keeps its start value, 0 or null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches end, so any difference here means a field ran
        // past the block, and parsing fails instead of returning a half-read object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new VersionedName(version, name);
    }

    @Override
    public VersionedName[] newArray(int size) {
        return new VersionedName[size];
    }
}
