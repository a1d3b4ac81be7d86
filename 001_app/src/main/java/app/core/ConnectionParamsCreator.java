/*
 * Flattens a ConnectionParams into a safe-parcel object and rebuilds it. write opens a header,
 * puts the version under field id 1 and four binders under ids 3 to 6, then closes the header.
 * createFromParcel reads fields until the object's end, matching each one by its id, so the order
 * of fields in the parcel does not matter.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for ConnectionParams in the safe-parcel layout: each object goes as the binder of its wrapper.
 */
public class ConnectionParamsCreator implements Parcelable.Creator<ConnectionParams> {

    static void write(ConnectionParams value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        // Field id 2 is never written here; a reader that meets it skips it as an unknown field.
        ParcelWriter.writeInt(parcel, 1, value.version);
        ParcelWriter.writeBinder(parcel, 3, value.getListenerDispatchBinder(), false);
        ParcelWriter.writeBinder(parcel, 4, value.getListenerBinder(), false);
        ParcelWriter.writeBinder(parcel, 5, value.getContextBinder(), false);
        ParcelWriter.writeBinder(parcel, 6, value.getActivityResultDelegateBinder(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ConnectionParams createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stand for any field the parcel lacks: version 0 and null for every
        // binder.
        int version = 0;
        IBinder listenerDispatch = null;
        IBinder listener = null;
        IBinder context = null;
        IBinder delegate = null;
        // Each header read and field read moves the position past that field, so the loop stops
        // once the object's declared size is used up.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    listenerDispatch = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    listener = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 5:
                    context = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    delegate = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Unknown ids, id 2 included, are skipped by their length, so a parcel
                    // carrying extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means a field's length ran beyond the object's size; this throws
        // rather than return values read from outside the object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ConnectionParams(version, listenerDispatch, listener, context, delegate);
    }

    @Override
    public ConnectionParams[] newArray(int size) {
        return new ConnectionParams[size];
    }
}
