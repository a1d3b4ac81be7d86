/*
 * Carries an account accessor's binder and a set of scopes over a binder call as a safe-parcel
 * object. BinderResultCreator writes it and, as CREATOR, reads it back.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.zzp;
import java.util.Set;

/** A request for an account with its scopes: the account accessor's binder and the scope names. */
public class ClientRequest implements SafeParcelable {
    public static final Parcelable.Creator<ClientRequest> CREATOR = new BinderResultCreator();
    /**
     * The public constructor always sets version 1.
     */
    final int version;
    final IBinder binder;
    final VersionedName[] items;

    ClientRequest(int version, IBinder binder, VersionedName[] items) {
        this.version = version;
        this.binder = binder;
        this.items = items;
    }

    public ClientRequest(zzp accessor, Set<VersionedName> scopes) {
        // The array follows the set's iteration order and holds no duplicates. An empty set gives
        // an empty array. A null accessor throws at asBinder.
        this(1, accessor.asBinder(), scopes.toArray(new VersionedName[scopes.size()]));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        BinderResultCreator.writeResult(this, parcel, flags);
    }
}
