/*
 * Holds one item's title and five boolean flags and writes them to a Parcel by handing itself to
 * StateCreator.writeState. The public static CREATOR field is where Android's Parcelable machinery
 * looks for the reader. Equality and hashing cover the title and flags but not index.
 */
package app.core;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public class ParcelableState implements SafeParcelable {
    public static final StateCreator CREATOR = new StateCreator();
    /**
     * Set once by the constructor and left out of equals and hashCode, so two states that differ
     * only in index compare equal.
     */
    final int index;

    boolean enabled;
    String title;
    boolean visible;
    boolean expanded;
    boolean selected;
    boolean locked;

    ParcelableState(int index, boolean enabled, String title,
                           boolean visible, boolean expanded, boolean selected, boolean locked) {
        this.index = index;
        this.enabled = enabled;
        this.title = title;
        this.visible = visible;
        this.expanded = expanded;
        this.selected = selected;
        this.locked = locked;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ParcelableState)) {
            return false;
        }
        ParcelableState other = (ParcelableState) obj;
        // TextUtils.equals treats two null titles as equal, so a null title never throws here.
        return enabled == other.enabled
                && TextUtils.equals(title, other.title)
                && visible == other.visible
                && expanded == other.expanded
                && selected == other.selected
                && locked == other.locked;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, which keeps equal objects' hash codes
        // equal.
        return Equality.hash(
                Boolean.valueOf(enabled),
                title,
                Boolean.valueOf(visible),
                Boolean.valueOf(expanded),
                Boolean.valueOf(selected),
                Boolean.valueOf(locked));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StateCreator.writeState(this, dest, flags);
    }
}
