package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ReportParcel; reading is left to ReportParcel's Parcel constructor.
 */
class ParcelCreator2 implements Parcelable.Creator<ReportParcel> {

    @Override
    public ReportParcel createFromParcel(Parcel source) {
        return new ReportParcel(source);
    }

    @Override
    public ReportParcel[] newArray(int size) {
        return new ReportParcel[size];
    }
}
