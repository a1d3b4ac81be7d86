/*
 * Holds a record that travels through a Parcel; writeToParcel and CREATOR both hand the work to
 * ResultCreator5, so the field layout is kept in one place.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A titled page of payload bytes with its count and time. */
public class PageResult implements SafeParcelable {
    /**
     * Android finds this field by name when it unparcels, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<PageResult> CREATOR = new ResultCreator5();
    final int setCount;
    final String title;
    final int count;
    final long timestamp;
    final byte[] payload;
    final String label;

    PageResult(int setCount, String title, int count, long timestamp, byte[] payload, String label) {
        this.setCount = setCount;
        this.title = title;
        this.count = count;
        this.timestamp = timestamp;
        this.payload = payload;
        this.label = label;
    }

    @Override
    public int describeContents() {
        // 0 says that no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ResultCreator5.writeToParcel(this, parcel, flags);
    }
}
