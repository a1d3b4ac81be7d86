/*
 * Writes and reads Status as a SafeParcel object. The writer and the reader share the field ids 1
 * to 4, and the reader builds the Status in the constructor's order of version, code, intent and
 * message.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Status in the safe-parcel layout: 1 version, 2 status code, 3 pending intent,
 * 4 message.
 */
public class StatusCreator implements Parcelable.Creator<Status> {

    static void write(Status status, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, status.version);
        ParcelWriter.writeInt(parcel, 2, status.getStatusCode());
        // Passes the write flags on to the PendingIntent's own parcelling.
        ParcelWriter.writeParcelable(parcel, 3, status.getPendingIntent(), flags, false);
        ParcelWriter.writeString(parcel, 4, status.getStatusMessage(), false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public Status createFromParcel(Parcel parcel) {
        // Yields the end position of this object from its header. The loop reads field headers
        // until the position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int statusCode = 0;
        PendingIntent pendingIntent = null;
        String message = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    // Read back through PendingIntent.CREATOR, the counterpart of the write on
                    // field 3.
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    message = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with more fields still reads. Absent
                    // fields stay 0 or null.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws when a field read ran past the object's end.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new Status(version, statusCode, pendingIntent, message);
    }

    @Override
    public Status[] newArray(int size) {
        return new Status[size];
    }
}
