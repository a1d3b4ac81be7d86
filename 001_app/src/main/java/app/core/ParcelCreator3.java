/*
 * Writes and reads ParcelableFlags in the safe-parcel layout: each field is stored with a numeric
 * id inside an object header that records the object's total length. Reading walks the fields up
 * to that end, keeps those it knows, skips the rest and throws if it reads past the end.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for ParcelableFlags in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class ParcelCreator3 implements Parcelable.Creator<ParcelableFlags> {

    static void writeToParcel(ParcelableFlags value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        // Ids 1 to 6 must match the cases in createFromParcel; change both sides together.
        ParcelWriter.writeInt(parcel, 1, value.version);
        ParcelWriter.writeBoolean(parcel, 2, value.primary);
        ParcelWriter.writeBoolean(parcel, 3, value.secondary);
        ParcelWriter.writeString(parcel, 4, value.label, false);
        ParcelWriter.writeBoolean(parcel, 5, value.fromServer);
        ParcelWriter.writeFloat(parcel, 6, value.scale);
        // Fills in the object's length now that all fields are written, so the reader can find the
        // end.
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ParcelableFlags createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object's fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults for fields that are absent, so data from a writer without a field reads as 0,
        // false, null or 0f.
        int version = 0;
        boolean primary = false;
        boolean secondary = false;
        String label = null;
        boolean fromServer = false;
        float scale = 0f;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    primary = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    secondary = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    fromServer = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    scale = SafeParcelReader.readFloat(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so data from a writer with
                    // extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Ending past end means a field's size ran beyond the object's recorded length.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ParcelableFlags(version, primary, secondary, label, fromServer, scale);
    }

    @Override
    public ParcelableFlags[] newArray(int size) {
        return new ParcelableFlags[size];
    }
}
