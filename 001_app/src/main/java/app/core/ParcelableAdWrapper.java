/*
 * Parcelable holder of a version code, a callback binder, a Status and two flags, written through
 * ConnectionRequestCreator. The public constructors fix the version at 1 with no binder and both
 * flags false, so only the package-private constructor sets the binder and the flags.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzp;

public class ParcelableAdWrapper
        implements SafeParcelable {
    public static final Parcelable.Creator<ParcelableAdWrapper> CREATOR = new ConnectionRequestCreator();
    final int versionCode;
    IBinder callbackBinder;
    private Status adSize;
    private boolean manualImpressions;
    private boolean overlay;

    public ParcelableAdWrapper(int paramInt) {
        this(new Status(paramInt, null));
    }

    ParcelableAdWrapper(int paramInt, IBinder paramIBinder, Status paramStatus, boolean manualImpressionsFlag, boolean overlayFlag) {
        this.versionCode = paramInt;
        this.callbackBinder = paramIBinder;
        this.adSize = paramStatus;
        this.manualImpressions = manualImpressionsFlag;
        this.overlay = overlayFlag;
    }

    public ParcelableAdWrapper(Status paramStatus) {
        this(1, null, paramStatus, false, false);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object paramObject) {
        if (this == paramObject) {
            return true;
        }
        if (!(paramObject instanceof ParcelableAdWrapper)) {
            return false;
        }
        ParcelableAdWrapper localAdResponseParcel = (ParcelableAdWrapper) paramObject;
        // Equality uses only the Status and the callback interface, so the version code and both
        // flags are ignored.
        return (this.adSize.equals(localAdResponseParcel.adSize)) && (getCallback().equals(localAdResponseParcel.getCallback()));
    }

    public void writeToParcel(Parcel paramParcel, int paramInt) {
        ConnectionRequestCreator.writeFields(this, paramParcel, paramInt);
    }

    public boolean isOverlay() {
        return this.overlay;
    }

    public Status getAdSize() {
        return this.adSize;
    }

    public zzp getCallback() {
        // The stored binder is converted to a zzp interface on every call rather than cached.
        return zzp.zza.zzaP(this.callbackBinder);
    }

    public boolean isManualImpressions() {
        return this.manualImpressions;
    }
}
