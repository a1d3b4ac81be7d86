package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ParcelPayload's CREATOR: reads the fields back in the order writeToParcel wrote them.
 */
final class ParcelCreator implements Parcelable.Creator<ParcelPayload> {
    @Override
    public ParcelPayload createFromParcel(Parcel source) {
        return new ParcelPayload(source);
    }

    @Override
    public ParcelPayload[] newArray(int size) {
        return new ParcelPayload[size];
    }
}
