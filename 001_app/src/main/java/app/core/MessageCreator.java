/*
 * Supplies InAppMessage instances and arrays to Android's Parcelable machinery; the untyped
 * interface methods forward to typed helpers that call the package-private Parcel constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readMessage(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newMessageArray(i);
    }

    public InAppMessage readMessage(Parcel parcel) {
        return new InAppMessage(parcel);
    }

    public InAppMessage[] newMessageArray(int i) {
        return new InAppMessage[i];
    }
}
