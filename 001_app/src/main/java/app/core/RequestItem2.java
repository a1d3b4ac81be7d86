/*
 * A safe-parcelable item that carries only its version code, which RequestItem2Creator writes as
 * field 1 and reads back.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** One feature entry of an ImageInfo. */
public class RequestItem2 implements SafeParcelable {
    public static final Parcelable.Creator<RequestItem2> CREATOR = new RequestItem2Creator();
    final int versionCode;

    RequestItem2(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so the flags stay zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        RequestItem2Creator.write(this, parcel, flags);
    }
}
