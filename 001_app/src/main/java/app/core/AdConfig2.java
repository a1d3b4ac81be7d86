package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * The ads SDK's version info: the SDK's version string (title) and the numbers it is built from.
 * Travels in a Parcel through DataParcelCreator.
 */
public final class AdConfig2 implements SafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AdConfig2> CREATOR = new DataParcelCreator();

    public final int id;
    public final String title;
    public final int kind;
    public final int priority;
    public final boolean enabled;

    AdConfig2(int id, String title, int kind, int priority, boolean enabled) {
        this.id = id;
        this.title = title;
        this.kind = kind;
        this.priority = priority;
        this.enabled = enabled;
    }

    public AdConfig2(int kind, int priority, boolean enabled) {
        this(1, "afma-sdk-a-v" + kind + "." + priority + "." + (enabled ? "0" : "1"), kind, priority, enabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        DataParcelCreator.writeValues(this, parcel, flags);
    }
}
