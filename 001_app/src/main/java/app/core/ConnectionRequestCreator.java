/*
 * Flattens a ParcelableAdWrapper into a safe-parcel object and rebuilds it from one: the version
 * code under id 1, the callback binder under 2, a parcelable under 3 and two booleans under 4 and
 * 5. createFromParcel walks the fields by id until the object's size is spent, so their order in
 * the parcel is free and any absent field keeps its default.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for ParcelableAdWrapper in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class ConnectionRequestCreator implements Parcelable.Creator<ParcelableAdWrapper> {

    static void writeFields(ParcelableAdWrapper value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.versionCode);
        ParcelWriter.writeBinder(parcel, 2, value.callbackBinder, false);
        // flags is passed on so the nested parcelable is written with the same options as the
        // outer call.
        ParcelWriter.writeParcelable(parcel, 3, value.getAdSize(), flags, false);
        ParcelWriter.writeBoolean(parcel, 4, value.isManualImpressions());
        ParcelWriter.writeBoolean(parcel, 5, value.isOverlay());
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ParcelableAdWrapper createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults for ids the parcel lacks: version 0, a null binder and status, and false for
        // both booleans.
        int versionCode = 0;
        IBinder binder = null;
        Status status = null;
        boolean manualImpressions = false;
        boolean overlay = false;
        // Every header read and field read advances the position, so the loop ends at the object's
        // end.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    // Field 3 is rebuilt through Status.CREATOR.
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    break;
                case 4:
                    manualImpressions = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    overlay = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their length, so a parcel with extra fields still
                    // parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Stopping past end means a field overran the object's size; this throws instead of
        // returning a half-read object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ParcelableAdWrapper(versionCode, binder, status, manualImpressions, overlay);
    }

    @Override
    public ParcelableAdWrapper[] newArray(int size) {
        return new ParcelableAdWrapper[size];
    }
}
