/*
 * Builds ActionMessage objects and arrays for Android's Parcelable machinery; the untyped
 * interface methods forward to typed helpers that call the package-private Parcel constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readMessage(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newMessageArray(i);
    }

    public ActionMessage readMessage(Parcel parcel) {
        return new ActionMessage(parcel);
    }

    public ActionMessage[] newMessageArray(int i) {
        return new ActionMessage[i];
    }
}
