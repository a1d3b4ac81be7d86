/*
 * Writes and reads MediaItem in the safe-parcel layout. writeToParcel puts the id, five strings, a
 * Uri, the name and a long timestamp under field ids 1 to 8 inside one object header.
 * createFromParcel reads fields back in whatever order they arrive until the header's end, skips
 * ids it doesn't know, and builds the item. Both methods must use the same id for each field.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator of MediaItem in the SafeParcel layout: field 1 the id, then title, description,
 * subtitle, summary, uri, name and timestamp as fields 2 to 8, in the order the class declares them.
 */
public class RecordCreator5 implements Parcelable.Creator<MediaItem> {

    static void writeToParcel(MediaItem item, Parcel parcel, int flags) {
        // beginHeader returns the position that finishHeader needs to fill in the object's length,
        // so these two calls must enclose every field written.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, item.id);
        ParcelWriter.writeString(parcel, 2, item.getTitle(), false);
        ParcelWriter.writeString(parcel, 3, item.getDescription(), false);
        ParcelWriter.writeString(parcel, 4, item.getSubtitle(), false);
        ParcelWriter.writeString(parcel, 5, item.getSummary(), false);
        // The Uri is written as a nested Parcelable with the caller's flags, and read back through
        // Uri.CREATOR.
        ParcelWriter.writeParcelable(parcel, 6, item.getUri(), flags, false);
        ParcelWriter.writeString(parcel, 7, item.getName(), false);
        ParcelWriter.writeLong(parcel, 8, item.getTimestamp());
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public MediaItem createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int id = 0;
        String title = null;
        String description = null;
        String subtitle = null;
        String summary = null;
        Uri uri = null;
        String name = null;
        long timestamp = 0;
        // Field order doesn't matter: each header names its field id, and an unknown field is
        // skipped using the size its header gives.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    id = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    description = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    subtitle = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    summary = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means a field's size ran over the object, and that is thrown rather
        // than returning a partly read item.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // A field missing from the parcel reaches the constructor as null, or as 0 for the id and
        // the timestamp.
        return new MediaItem(id, title, description, subtitle, summary, uri, name, timestamp);
    }

    @Override
    public MediaItem[] newArray(int size) {
        return new MediaItem[size];
    }
}
