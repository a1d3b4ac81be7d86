package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** Carries a binder inside a Bundle. */
public final class BinderWrapper implements Parcelable {
    public static final Parcelable.Creator<BinderWrapper> CREATOR = new Parcelable.Creator<BinderWrapper>() {
        @Override
        public BinderWrapper createFromParcel(Parcel parcel) {
            return new BinderWrapper(parcel.readStrongBinder());
        }

        @Override
        public BinderWrapper[] newArray(int size) {
            return new BinderWrapper[size];
        }
    };
    private final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStrongBinder(binder);
    }
}
