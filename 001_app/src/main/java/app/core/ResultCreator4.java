/*
 * Turns a ConnectResponse into a safe-parcel object and back. writeResultToParcel writes six
 * numbered fields inside one header: API version, connection type, callback binder, scope array,
 * extras bundle and package name. createFromParcel starts every value at zero or null and fills
 * each one whose id it meets, in whatever order the ids come. It skips unknown ids, then passes
 * all six values to the ConnectResponse constructor.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for ConnectResponse in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class ResultCreator4 implements Parcelable.Creator<ConnectResponse> {

    static void writeResultToParcel(ConnectResponse value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.apiVersion);
        ParcelWriter.writeInt(parcel, 2, value.getConnectionType());
        ParcelWriter.writeBinder(parcel, 3, value.callbackBinder, false);
        // The caller's flags are passed on, so each VersionedName in the array is written with
        // them.
        ParcelWriter.writeParcelableArray(parcel, 4, value.getScopes(), flags, false);
        ParcelWriter.writeBundle(parcel, 5, value.getExtras(), false);
        ParcelWriter.writeString(parcel, 6, value.getPackageName(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ConnectResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are the defaults for fields the parcel lacks: 0 for the two ints, null for the
        // rest. A parcel that omits a field still yields a response.
        int apiVersion = 0;
        int connectionType = 0;
        IBinder binder = null;
        VersionedName[] scopes = null;
        Bundle extras = null;
        String packageName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    apiVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    connectionType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    // Each element is rebuilt through VersionedName.CREATOR, so the scopes come
                    // back as a typed array.
                    scopes = SafeParcelReader.createTypedArray(parcel, header, VersionedName.CREATOR);
                    break;
                case 5:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 6:
                    packageName = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Other ids are passed over by their stored size, so extra fields from a
                    // writer that sends more do not break reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails when a field read ran beyond the object's end, instead of building a response from
        // the bytes that follow.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The constructor arguments follow the field ids 1 to 6 in order.
        return new ConnectResponse(apiVersion, connectionType, binder, scopes, extras, packageName);
    }

    @Override
    public ConnectResponse[] newArray(int size) {
        return new ConnectResponse[size];
    }
}
