/*
 * Holds one entry's version, name, image info, ranking and argument bytes as a safe parcelable.
 * writeToParcel hands the whole object to ConfigCreator2, and CREATOR, a ConfigCreator2, rebuilds
 * instances from a parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A named entry with its image info, ranking and argument bytes. */
public class ConfigData2 implements SafeParcelable {
    public static final Parcelable.Creator<ConfigData2> CREATOR = new ConfigCreator2();
    final int version;
    final String name;
    final ImageInfo info;
    final int ranking;
    final byte[] args;

    ConfigData2(int version, String name, ImageInfo info, int ranking, byte[] args) {
        this.version = version;
        this.name = name;
        this.info = info;
        this.ranking = ranking;
        // The caller's array itself is kept, not a copy, so later writes to that array show
        // through this object.
        this.args = args;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ConfigCreator2.writeToParcel(this, parcel, flags);
    }
}
