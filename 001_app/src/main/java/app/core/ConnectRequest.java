/*
 * Carries a connection request as a SafeParcelable: a request code, an API version, a package
 * name, scopes, extras, an account and a callback binder. The public constructor fixes the API
 * version at 2 and takes connectionType from PlayServicesUtil.playServicesVersion, after which the
 * chained setters fill in the rest. The package-private constructor rebuilds an instance from
 * parceled values. Writing is delegated to SessionInfoCreator, whose instance also serves as
 * CREATOR for reading.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zza;
import com.google.android.gms.common.internal.zzp;

import java.util.Collection;

public class ConnectRequest implements SafeParcelable {
    public static final Parcelable.Creator<ConnectRequest> CREATOR = new SessionInfoCreator();
    Account account;
    Bundle extras;
    final int apiVersion;
    int connectionType;
    String packageName;
    final int requestCode;
    VersionedName[] scopes;
    IBinder callbackBinder;

    public ConnectRequest(int requestCode)
    {
        this.apiVersion = 2;
        this.connectionType = PlayServicesUtil.playServicesVersion;
        this.requestCode = requestCode;
    }

    /**
     * Used when reading from a parcel; binder is either the account accessor or the callback
     * binder, depending on apiVersion.
     */
    ConnectRequest(int apiVersion, int requestCode, int connectionType, String packageName, IBinder binder, VersionedName[] scopes, Bundle extras, Account account)
    {
        this.apiVersion = apiVersion;
        this.requestCode = requestCode;
        this.connectionType = connectionType;
        this.packageName = packageName;
        // older versions carry the account accessor binder instead of an account
        if (apiVersion < 2)
            this.account = toAccount(binder);
        else {
            this.callbackBinder = binder;
            this.account = account;
        }
        this.scopes = scopes;
        this.extras = extras;
    }

    /**
     * A null binder gives a null account without calling the conversion.
     */
    private Account toAccount(IBinder binder)
    {
        if (binder != null)
            return zza.zza(zzp.zza.zzaP(binder));
        return null;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        SessionInfoCreator.writeToParcel(this, parcel, flags);
    }

    public ConnectRequest setAccount(Account account)
    {
        this.account = account;
        return this;
    }

    public ConnectRequest setExtras(Bundle extras)
    {
        this.extras = extras;
        return this;
    }

    public ConnectRequest setService(zzp accessor)
    {
        // A null accessor leaves any earlier callbackBinder in place.
        if (accessor != null)
            this.callbackBinder = accessor.asBinder();
        return this;
    }

    public ConnectRequest setPackageName(String packageName)
    {
        this.packageName = packageName;
        return this;
    }

    public ConnectRequest setScopes(Collection<VersionedName> collection)
    {
        // Copies the collection into a new array sized to it, so an empty collection gives an
        // empty array; a null collection throws NullPointerException.
        this.scopes = collection.toArray(new VersionedName[collection.size()]);
        return this;
    }
}
