/*
 * Turns an ItemGroup into a safe-parcel object and back. Field 1 holds the id, field 2 the name,
 * and field 3 the entries as a typed list of LabeledEntry. The reader walks field headers up to
 * the end the object header records, and skips any id it does not know.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import java.util.ArrayList;

/**
 * Creator for ItemGroup in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class LabeledListCreator implements Parcelable.Creator<ItemGroup> {

    static void writeToParcel(ItemGroup value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.id);
        ParcelWriter.writeString(parcel, 2, value.getName(), false);
        // Each entry is written as its own parcelable in one list field, so the reader must
        // rebuild them with LabeledEntry.CREATOR.
        ParcelWriter.writeParcelableList(parcel, 3, value.getItems(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ItemGroup createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int id = 0;
        // These are what the group gets for an absent field: id 0, and a null name or a null item
        // list.
        String name = null;
        ArrayList<LabeledEntry> items = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    id = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    // createTypedList reads only field 3's bytes and uses LabeledEntry.CREATOR for
                    // each element.
                    items = SafeParcelReader.createTypedList(parcel, header, LabeledEntry.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Stopping short of end or past it means a length in the parcel was wrong, so no ItemGroup
        // is built.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ItemGroup(id, name, items);
    }

    @Override
    public ItemGroup[] newArray(int size) {
        return new ItemGroup[size];
    }
}
