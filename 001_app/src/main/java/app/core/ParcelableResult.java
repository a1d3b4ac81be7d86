package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A response carrying one Detail. */
public class ParcelableResult implements SafeParcelable {
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new StatusResponseCreator();
    final int code;
    private final Detail payload;

    ParcelableResult(int code, Detail payload) {
        this.code = code;
        this.payload = payload;
    }

    public Detail getPayload() {
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        StatusResponseCreator.writeResponse(this, parcel, flags);
    }
}
