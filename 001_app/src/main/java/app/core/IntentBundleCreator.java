/*
 * Turns an IntentBundle into a safe-parcel object and back. Field 1 holds the version, field 2 the
 * Intent as a nested parcelable, and field 3 the list of names. writeToParcel and createFromParcel
 * must keep these three ids in step, or values land in the wrong slot.
 */
package app.core;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import java.util.ArrayList;

/**
 * Creator for IntentBundle in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class IntentBundleCreator implements Parcelable.Creator<IntentBundle> {

    static void writeToParcel(IntentBundle value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.version);
        // flags is passed on so the Intent writes itself with the same flags as its container.
        ParcelWriter.writeParcelable(parcel, 2, value.getIntent(), flags, false);
        ParcelWriter.writeStringList(parcel, 3, value.getNames(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public IntentBundle createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These starting values are what the bundle gets for any field absent from the parcel:
        // version 0, and a null intent or null names.
        int version = 0;
        Intent intent = null;
        ArrayList<String> names = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The Intent is rebuilt through its own CREATOR from the bytes of field 2
                    // only, so its length can't spill into field 3.
                    intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                case 3:
                    names = SafeParcelReader.createStringList(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The position has to land exactly on end; a field that overran the object's length ends
        // the read with an error that carries that end offset.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new IntentBundle(version, intent, names);
    }

    @Override
    public IntentBundle[] newArray(int size) {
        return new IntentBundle[size];
    }
}
