/*
 * Holds the reply to a connection: the callback binder, scopes, extras, package name, an API
 * version and a connection type. The public constructor sets the API version to 1, takes the
 * connection type from PlayServicesUtil.playServicesVersion and unwraps the accessor to its
 * binder. Parceling is delegated to ResultCreator4.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzp;

public class ConnectResponse
    implements SafeParcelable
{

    public static final Parcelable.Creator<ConnectResponse> CREATOR = new ResultCreator4();
    final int apiVersion;
    private final Bundle extras;
    private final VersionedName scopes[];
    final IBinder callbackBinder;
    private final int connectionType;
    private final String packageName;

    /**
     * Argument order is version, connection type, binder, scopes, extras, package name; the
     * package name comes last here but third in the public constructor.
     */
    ConnectResponse(int i, int j, IBinder ibinder, VersionedName items[], Bundle bundle, String s)
    {
        apiVersion = i;
        connectionType = j;
        callbackBinder = ibinder;
        scopes = items;
        extras = bundle;
        packageName = s;
    }

    public ConnectResponse(zzp accessor, VersionedName items[], String s, Bundle bundle)
    {
        // A null accessor is stored as a null binder.
        this(1, PlayServicesUtil.playServicesVersion, accessor == null ? null : accessor.asBinder(), items, bundle, s);
    }

    public int describeContents()
    {
        return 0;
    }

    public Bundle getExtras()
    {
        return extras;
    }

    public VersionedName[] getScopes()
    {
        return scopes;
    }

    public int getConnectionType()
    {
        return connectionType;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        ResultCreator4.writeResultToParcel(this, parcel, i);
    }
}
