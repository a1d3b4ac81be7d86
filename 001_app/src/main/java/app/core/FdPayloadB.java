/*
 * A Parcelable holder of a type, a position and a ParcelFileDescriptor. Both writing
 * (writeToParcel) and reading (CREATOR) go through ParcelableDescriptorCreator, so the field order
 * in the parcel is set there.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A type and position with a file descriptor. */
public class FdPayloadB implements SafeParcelable {
    public static final Parcelable.Creator<FdPayloadB> CREATOR = new ParcelableDescriptorCreator();
    final int type;
    final int position;
    /**
     * Nothing in this class closes the descriptor.
     */
    final ParcelFileDescriptor descriptor;

    FdPayloadB(int type, int position, ParcelFileDescriptor descriptor) {
        this.type = type;
        this.position = position;
        this.descriptor = descriptor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must stay in step with the read side of the same creator.
        ParcelableDescriptorCreator.write(this, parcel, flags);
    }
}
