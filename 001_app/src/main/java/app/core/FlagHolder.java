/*
 * A Parcelable holder of a type, a position and one boolean. Both writing and reading (CREATOR) go
 * through FlagPairCreator, so the parcel layout is defined in one place.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A type and position with one flag. */
public class FlagHolder implements SafeParcelable {
    public static final Parcelable.Creator<FlagHolder> CREATOR = new FlagPairCreator();
    final int type;
    final int position;
    final boolean enabled;

    FlagHolder(int type, int position, boolean enabled) {
        this.type = type;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must match the order in which FlagPairCreator reads the fields back.
        FlagPairCreator.write(this, parcel, flags);
    }
}
