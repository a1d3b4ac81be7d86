package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** An id token of an account credential (Detail): its account type (key) and the token (value). */
public final class ParcelableStringPair implements SafeParcelable {
    public static final Parcelable.Creator<ParcelableStringPair> CREATOR = new ParcelCreatorHelper();
    final int versionCode;
    private final String key;
    private final String value;

    ParcelableStringPair(int versionCode, String key, String value) {
        this.versionCode = versionCode;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelCreatorHelper.writeValues(this, parcel, flags);
    }
}
