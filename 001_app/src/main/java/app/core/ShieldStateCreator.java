/*
 * Parcelable creator that rebuilds KisShieldView.SavedState objects from a parcel; newArray
 * returns an array of the given size with every slot null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvania.KisShieldView;

public final class ShieldStateCreator
implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createStateArray(size);
    }

    public KisShieldView.SavedState createState(Parcel parcel) {
        return new KisShieldView.SavedState(parcel, null);
    }

    public KisShieldView.SavedState[] createStateArray(int size) {
        return new KisShieldView.SavedState[size];
    }
}
