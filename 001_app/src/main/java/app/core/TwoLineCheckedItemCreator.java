/*
 * Rebuilds TwoLineCheckedItem.SavedState objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel and newArray delegate to public methods that can also be called directly.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;

public final class TwoLineCheckedItemCreator implements Parcelable.Creator<TwoLineCheckedItem.SavedState> {

    @Override
    public TwoLineCheckedItem.SavedState createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public TwoLineCheckedItem.SavedState[] newArray(int size) {
        return createArray(size);
    }

    public TwoLineCheckedItem.SavedState createItem(Parcel in) {
        return new TwoLineCheckedItem.SavedState(in, null);
    }

    public TwoLineCheckedItem.SavedState[] createArray(int size) {
        // Returns an array of nulls of the requested size, which Parcelable.Creator expects the
        // platform to fill.
        return new TwoLineCheckedItem.SavedState[size];
    }

}
