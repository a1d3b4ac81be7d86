/*
 * Reads and writes ItemSet in the safe-parcel layout. write emits a size header and then fields 1
 * (version code), 2 (matchAll) and 3 (the VersionedName list). createFromParcel walks the fields
 * up to the header's end, reading those ids and skipping any others.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import java.util.ArrayList;

/**
 * Creator for ItemSet in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class ListRequestCreator implements Parcelable.Creator<ItemSet> {

    static void write(ItemSet value, Parcel parcel, int flags) {
        // beginHeader returns the position that finishHeader needs to fill in the object's length
        // once the fields are written.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.versionCode);
        ParcelWriter.writeBoolean(parcel, 2, value.matchAll);
        ParcelWriter.writeParcelableList(parcel, 3, value.items, false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ItemSet createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: version 0, matchAll false and a null
        // list.
        int versionCode = 0;
        boolean matchAll = false;
        ArrayList<VersionedName> items = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    matchAll = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    items = SafeParcelReader.createTypedList(parcel, header, VersionedName.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their own length, so parcels carrying extra
                    // fields still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Ending past the header's end means a field ran over the declared size, so the read fails
        // instead of returning a partial object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ItemSet(versionCode, matchAll, items);
    }

    @Override
    public ItemSet[] newArray(int size) {
        return new ItemSet[size];
    }
}
