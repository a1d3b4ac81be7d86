/*
 * Parcelable creator that rebuilds SideBarLayout.SavedState objects. The untyped interface methods
 * only delegate to typed helpers that read the state from the parcel or allocate an array of the
 * requested size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.components.views.sidebar.SideBarLayout;

public final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newStateArray(i);
    }

    public SideBarLayout.SavedState createState(Parcel parcel) {
        return new SideBarLayout.SavedState(parcel);
    }

    public SideBarLayout.SavedState[] newStateArray(int size) {
        return new SideBarLayout.SavedState[size];
    }
}
