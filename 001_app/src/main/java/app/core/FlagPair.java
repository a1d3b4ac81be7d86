/*
 * A Parcelable holder of a type, a position and two booleans. Both writing and reading (CREATOR)
 * go through DualFlagCreator, which alone decides the field order in the parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A type and position with two flags. */
public class FlagPair implements SafeParcelable {
    public static final Parcelable.Creator<FlagPair> CREATOR = new DualFlagCreator();
    final int type;
    final int position;
    final boolean enabled;
    final boolean extra;

    FlagPair(int type, int position, boolean enabled, boolean extra) {
        this.type = type;
        this.position = position;
        this.enabled = enabled;
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must match the order in which DualFlagCreator reads the fields back.
        DualFlagCreator.write(this, parcel, flags);
    }
}
