/*
 * Writes and reads ImageInfo as a safe parcel: a version under id 1000, then fields with ids 1 to
 * 9 holding strings, booleans, ints, a RequestItem2 array and an int array. createFromParcel
 * collects each field into a local that starts at 0, null or false. Once the object's end is
 * reached, it builds the ImageInfo from those locals.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

/**
 * Creator for ImageInfo in the safe-parcel layout; write and createFromParcel use the same field ids.
 */
public class ImageInfoCreator implements Parcelable.Creator<ImageInfo> {

    static void writeResult(ImageInfo value, Parcel parcel, int flags) {
        int start = ParcelWriter.beginHeader(parcel);
        // The version goes under id 1000, ahead of the numbered fields.
        ParcelWriter.writeInt(parcel, 1000, value.version);
        ParcelWriter.writeString(parcel, 1, value.unitId, false);
        ParcelWriter.writeString(parcel, 2, value.mediationId, false);
        ParcelWriter.writeBoolean(parcel, 3, value.testMode);
        ParcelWriter.writeInt(parcel, 4, value.count);
        ParcelWriter.writeBoolean(parcel, 5, value.useDebug);
        ParcelWriter.writeString(parcel, 6, value.label, false);
        // Read back with RequestItem2.CREATOR, so the items must be RequestItem2 for the round
        // trip to work.
        ParcelWriter.writeParcelableArray(parcel, 7, value.items, flags, false);
        // Field 8 is written with zzb.zza and read back with zza.zzv, not with the ParcelWriter
        // and SafeParcelReader helpers the other fields use.
        zzb.zza(parcel, 8, value.indexes, false);
        ParcelWriter.writeString(parcel, 9, value.token, false);
        ParcelWriter.finishHeader(parcel, start);
    }

    @Override
    public ImageInfo createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local keeps its default when its id is missing, e.g. a parcel holding only field
        // 1000 gives that version with nulls, zeros and false everywhere else.
        int version = 0;
        String requestId = null;
        String unitId = null;
        boolean mediationEnabled = false;
        int count = 0;
        boolean testMode = false;
        String signal = null;
        RequestItem2[] items = null;
        int[] indexes = null;
        String token = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 1:
                    requestId = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    unitId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    mediationEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    testMode = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    signal = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    items = SafeParcelReader.createTypedArray(parcel, header, RequestItem2.CREATOR);
                    break;
                case 8:
                    indexes = zza.zzv(parcel, header);
                    break;
                case 9:
                    token = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields do not stop the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches end, so any other position means the last field
        // read ran past the object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // Constructor arguments follow field ids 1000, then 1 to 9 in order.
        return new ImageInfo(version, requestId, unitId, mediationEnabled, count, testMode, signal, items, indexes, token);
    }

    @Override
    public ImageInfo[] newArray(int size) {
        return new ImageInfo[size];
    }
}
