/*
 * Holds an immutable pair of ints whose parcel form is handled by IntTupleCreator. That class is
 * used statically by writeToParcel and as the CREATOR instance.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class IntPairB implements SafeParcelable {

    public final int high;
    public final int low;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The first argument is stored in low and the second in high, so callers must pass the pair as
     * (low, high).
     */
    IntPairB(int a, int b) {
        this.low = a;
        this.high = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IntTupleCreator.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<IntPairB> CREATOR = new IntTupleCreator();
}
