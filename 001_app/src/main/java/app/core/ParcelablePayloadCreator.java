package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator of ParcelablePayload in the SafeParcel layout: field 1 the type code, then timestamp,
 * name, kind, count and label as fields 2 to 6, in the order the class declares them.
 */
public class ParcelablePayloadCreator implements Parcelable.Creator<ParcelablePayload> {

    static void writeToParcel(ParcelablePayload payload, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, payload.typeCode);
        ParcelWriter.writeLong(parcel, 2, payload.timestamp);
        ParcelWriter.writeString(parcel, 3, payload.name, false);
        ParcelWriter.writeInt(parcel, 4, payload.kind);
        ParcelWriter.writeInt(parcel, 5, payload.count);
        ParcelWriter.writeString(parcel, 6, payload.label, false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ParcelablePayload createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int typeCode = 0;
        long timestamp = 0;
        String name = null;
        int kind = 0;
        int count = 0;
        String label = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    typeCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    kind = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new ParcelablePayload(typeCode, timestamp, name, kind, count, label);
    }

    @Override
    public ParcelablePayload[] newArray(int size) {
        return new ParcelablePayload[size];
    }
}
