/*
 * Writes and reads ActionRequest objects in the SafeParcel format. writeFields stores each value
 * under a numeric field id inside one length header, and readFromParcel reads fields by id until
 * the header's end. The Creator methods delegate to readFromParcel and createArray. A length
 * mismatch throws ParseException with a message decoded from the byte table.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class InfoParcelCreator implements Parcelable.Creator {
    private static final byte[] encodedData = {96, 48, -114, -31, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};

    private static int seed = 155;

    static void writeFields(ActionRequest request, Parcel dest, int flags) {
        // beginHeader returns the header position, and finishHeader must receive it after the last
        // field so that the total length gets filled in.
        int beginHeader = ParcelWriter.beginHeader(dest);

        ParcelWriter.writeInt(dest, 1, request.flags);
        ParcelWriter.writeInt(dest, 1000, request.version);
        ParcelWriter.writeParcelable(dest, 2, request.pendingIntent, flags, false);
        ParcelWriter.writeInt(dest, 3, request.code);
        ParcelWriter.writeBundle(dest, 4, request.extras, false);
        ParcelWriter.writeByteArray(dest, 5, request.payload, false);

        ParcelWriter.finishHeader(dest, beginHeader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public ActionRequest readFromParcel(Parcel parcel) {
        Bundle bundle = null;
        PendingIntent pi = null;
        byte[] payload = null;
        int flags = 0;
        int code = 0;
        int version = 0;
        // L is the position where this object's data ends, taken from its header.
        int L = SafeParcelReader.validateObjectHeader(parcel);

        while (parcel.dataPosition() < L) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    flags = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    pi = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 3:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 5:
                    payload = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so extra fields do not break
                    // reading; absent fields keep the zero or null defaults set above.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Stopping past L means a field overran the object, so parsing fails instead of returning
        // partial data.
        if (parcel.dataPosition() != L) {
            int key = encodedData[16] + 1;
            throw new SafeParcelReader.ParseException(decodeString(key, key, key).intern() + L, parcel);
        }

        return new ActionRequest(version, flags, pi, code, bundle, payload);
    }

    public ActionRequest[] createArray(int i) {
        return new ActionRequest[i];
    }

    /**
     * The first byte is 2*valueSeed+79, and each later byte adds 7 minus the next table entry. The
     * index is incremented before each read, so seed 0 gives 26 bytes read from indexes 4 through
     * 28, the table's last entry.
     */
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        int value = (valueSeed * 2) + 79;
        int keyIndex = 3 - (indexSeed * 2);
        int length = (lengthSeed * 4) + 26;
        byte[] table = encodedData;
        int bufferIndex = 0;
        byte[] buffer = new byte[length];
        int limit = length - 1;

        if (table == null) {
            value = limit - value + 7;
        }

        while (true) {
            buffer[bufferIndex] = (byte) value;
            keyIndex += 1;
            if (bufferIndex == limit) {
                return new String(buffer, 0);
            }
            bufferIndex += 1;
            value += (-table[keyIndex]) + 7;
        }
    }
}
