package app.core;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for ConnectRequest in the safe-parcel layout of a service request; write and
 * createFromParcel use the same field ids.
 */
public class SessionInfoCreator implements Parcelable.Creator<ConnectRequest> {

    static void writeToParcel(ConnectRequest value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.apiVersion);
        ParcelWriter.writeInt(parcel, 2, value.requestCode);
        ParcelWriter.writeInt(parcel, 3, value.connectionType);
        ParcelWriter.writeString(parcel, 4, value.packageName, false);
        ParcelWriter.writeBinder(parcel, 5, value.callbackBinder, false);
        ParcelWriter.writeParcelableArray(parcel, 6, value.scopes, flags, false);
        ParcelWriter.writeBundle(parcel, 7, value.extras, false);
        ParcelWriter.writeParcelable(parcel, 8, value.account, flags, false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ConnectRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int apiVersion = 0;
        int requestCode = 0;
        int connectionType = 0;
        String packageName = null;
        IBinder binder = null;
        VersionedName[] scopes = null;
        Bundle extras = null;
        Account account = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    apiVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    requestCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    connectionType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    packageName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    scopes = SafeParcelReader.createTypedArray(parcel, header, VersionedName.CREATOR);
                    break;
                case 7:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ConnectRequest(apiVersion, requestCode, connectionType, packageName, binder, scopes, extras, account);
    }

    @Override
    public ConnectRequest[] newArray(int size) {
        return new ConnectRequest[size];
    }
}
