/*
 * Writes and reads PulseAddress as a SafeParcel object, with the version as field 1 and scheme,
 * path and query as fields 2 to 4. The writer frames the fields with a header whose length
 * finishHeader fills in. The reader loops over the field headers up to that length.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for PulseAddress in the safe-parcel layout: its version and its three strings, field
 * ids 1 to 4 in constructor order.
 */
public class TextTripleCreator implements Parcelable.Creator<PulseAddress> {

    /**
     * Reordering these ids without changing the cases below would swap the strings when they are
     * read.
     */
    static void writeToParcel(PulseAddress value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, value.version);
        ParcelWriter.writeString(parcel, 2, value.getScheme(), false);
        ParcelWriter.writeString(parcel, 3, value.getPath(), false);
        ParcelWriter.writeString(parcel, 4, value.getQuery(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public PulseAddress createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String scheme = null;
        String path = null;
        String query = null;
        // A parcel with only field 2 gives version 0, that scheme, and a null path and query.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    scheme = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    path = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    query = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are passed over, so a longer parcel still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws when a field read ran past the object's end.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new PulseAddress(version, scheme, path, query);
    }

    @Override
    public PulseAddress[] newArray(int size) {
        return new PulseAddress[size];
    }
}
