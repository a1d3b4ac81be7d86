/*
 * Wraps a WearableListenerBinder so it can cross process boundaries in a Parcel. Writing is
 * delegated to BinderRecordCreator.write, and CREATOR rebuilds instances from a Parcel. The public
 * constructor fixes versionCode at 1. The package constructor takes a raw IBinder and converts it
 * with Stub.asInterface, keeping a null binder as a null config. getBinder turns config back into
 * an IBinder, returning null when config is null.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;


public class ParcelableBinderHolder implements SafeParcelable {
    public static final Parcelable.Creator<ParcelableBinderHolder> CREATOR = new BinderRecordCreator();
    public final WearableListenerBinder config;
    final int versionCode;

    public ParcelableBinderHolder(WearableListenerBinder config) {
        this.versionCode = 1;
        this.config = config;
    }

    ParcelableBinderHolder(int versionCode, IBinder binder) {
        this.versionCode = versionCode;
        if (binder != null) {
            this.config = WearableListenerBinder.Stub.asInterface(binder);
        } else {
            this.config = null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0, so no file-descriptor flag is reported for this object.
        return 0;
    }

    IBinder getBinder() {
        return this.config == null ? null : this.config.asBinder();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        BinderRecordCreator.write(this, out, flags);
    }
}
