/*
 * Carries a versionCode and an int value across a Parcel. IntPairCreator serves as both the
 * reader, through CREATOR, and the writer, through writeToParcel. Both fields are final.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableIntPair implements SafeParcelable {
    public static final Parcelable.Creator<ParcelableIntPair> CREATOR = new IntPairCreator();
    public final int value;
    public final int versionCode;

    ParcelableIntPair(int versionCode, int value) {
        this.versionCode = versionCode;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        IntPairCreator.write(this, out, flags);
    }
}
