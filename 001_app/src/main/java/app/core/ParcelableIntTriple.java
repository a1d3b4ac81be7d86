/*
 * Carries a versionCode, a value and an extra int across a Parcel. IntTripleCreator acts as both
 * CREATOR and writer. All three fields are final and set only by the package-private constructor.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableIntTriple implements SafeParcelable {
    public static final Parcelable.Creator<ParcelableIntTriple> CREATOR = new IntTripleCreator();
    public final int value;
    public final int versionCode;
    public final int extra;

    ParcelableIntTriple(int versionCode, int value, int extra) {
        this.versionCode = versionCode;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        IntTripleCreator.write(this, out, flags);
    }
}
