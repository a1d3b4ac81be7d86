/*
 * Holds one channel entry as an immutable parcelable. Parceling runs through RequestParcelCreator,
 * which writes the entry in writeToParcel and, as CREATOR, builds entries back from a parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A channel entry: its rank, flag and kind bytes and its label. */
public class ChannelDescriptor implements SafeParcelable, ChannelLike {
    public static final Parcelable.Creator<ChannelDescriptor> CREATOR = new RequestParcelCreator();
    /**
     * The rank has no getter and is package-private, so only code in app.core reads it.
     */
    final int rank;
    private final byte flags;
    private final byte kind;
    private final String label;

    ChannelDescriptor(int rank, byte flags, byte kind, String label) {
        this.rank = rank;
        this.flags = flags;
        this.kind = kind;
        this.label = label;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        RequestParcelCreator.writeToParcel(this, parcel, flags);
    }
}
