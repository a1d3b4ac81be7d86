/*
 * Writes and reads ParcelableState as a SafeParcel object whose field ids 1 to 7 must match
 * between writeState and createFromParcel. The writer frames the fields between a header and its
 * finished length. The reader walks the field headers up to that end, keeps defaults for missing
 * fields and skips ids it does not know.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator of ParcelableState in the SafeParcel layout: field 1 the index, then enabled, title,
 * visible, expanded, selected and locked as fields 2 to 7, in the order the class declares them.
 */
public class StateCreator implements Parcelable.Creator<ParcelableState> {

    static void writeState(ParcelableState state, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        // Changing an id here without changing the matching case below makes the reader skip that
        // field and leave its default.
        ParcelWriter.writeInt(parcel, 1, state.index);
        ParcelWriter.writeBoolean(parcel, 2, state.enabled);
        ParcelWriter.writeString(parcel, 3, state.title, false);
        ParcelWriter.writeBoolean(parcel, 4, state.visible);
        ParcelWriter.writeBoolean(parcel, 5, state.expanded);
        ParcelWriter.writeBoolean(parcel, 6, state.selected);
        ParcelWriter.writeBoolean(parcel, 7, state.locked);
        // Back-fills the object length from start, which validateObjectHeader later turns into the
        // end position.
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ParcelableState createFromParcel(Parcel parcel) {
        // Returns the position just past this object, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int index = 0;
        boolean enabled = false;
        String title = null;
        boolean visible = false;
        boolean expanded = false;
        boolean selected = false;
        boolean locked = false;
        // A parcel holding only fields 1 and 3, say index 4 and a title, yields that index and
        // title with every flag false.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    index = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    expanded = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    selected = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    locked = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // This lets a parcel that carries extra ids still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A field read that ran past the object's end leaves the position beyond end and fails the
        // read.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ParcelableState(index, enabled, title, visible, expanded, selected, locked);
    }

    @Override
    public ParcelableState[] newArray(int size) {
        return new ParcelableState[size];
    }
}
