/*
 * Holds an immutable pair of ints. writeToParcel delegates to IntPairCCreator.write, and an
 * IntPairCCreator instance is the CREATOR.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.os.Parcel;
import android.os.Parcelable;

public class IntPairC implements SafeParcelable {

    public final int high;
    public final int low;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The first argument becomes low and the second becomes high, so callers must pass (low,
     * high).
     */
    IntPairC(int a, int b) {
        this.low = a;
        this.high = b;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IntPairCCreator.write(this, dest, flags);
    }
    public static final Parcelable.Creator<IntPairC> CREATOR = new IntPairCCreator();

}
