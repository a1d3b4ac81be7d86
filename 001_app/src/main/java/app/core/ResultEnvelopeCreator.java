/*
 * Converts ResultEnvelope to and from the SafeParcel tagged-field layout. writeEnvelope writes six
 * fields under ids 1 through 6 inside an object header. readEnvelope reads fields by id until the
 * header's end, skips unknown ids and leaves missing fields at 0 or null. If reading overshoots
 * the end, it throws ParseException with a decodeString label followed by the end position.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for app.core.ResultEnvelope.
 */
public class ResultEnvelopeCreator implements Parcelable.Creator {

    private static final byte[] encodedTable = {0x60, 0x30, -0x72, -0x1F, -0x20, 0x18, -0x06, 0x07, 0x14, 0x0B, 0x04, 0x4B, -0x3A, -0x04, 0x07, 0x04, -0x01, 0x19, 0x08, 0x4B, -0x4C, 0x11, -0x0A, 0x1C, 0x4C, -0x3E, -0x02, 0x11, 0x2E,};
    private static int tableOffset = 0x1E;

    // Decodes an obfuscated string from encodedTable.
    private static String decodeString(int skip, int adj, int off) {
        // Builds n = 0x1A + 2 * skip bytes, starting at 0x4F - 2 * off. c is incremented before
        // each read, so the first table index is 4 - 3 * adj, and each later byte is the previous
        // minus t[c] plus 7. For example, skip = 1 gives 28 bytes.
        int c = (0x03 - adj * 0x03);
        int i = (0x4F - off * 0x02);
        int k = 0x00;
        int n = (0x1A + skip * 0x02);
        byte[] t = encodedTable;
        byte[] o = new byte[n];
        int m = n - 0x01;
        if (t == null) {
            i = i + -c + 0x07;
        }
        while (true) {
            o[k] = (byte) i;
            c++;
            // The break comes before k++, so the last write is at m = n - 1, giving n bytes in
            // all.
            if (k == m) break;
            i = i + -t[c] + 0x07;
            k++;
        }
        return new String(o, 0);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readEnvelope(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newEnvelopeArray(i);
    }

    static void writeEnvelope(ResultEnvelope envelope, Parcel dest, int flags) {
        int marker = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, envelope.versionCode);
        ParcelWriter.writeLong(dest, 2, envelope.createdAt);
        ParcelWriter.writeString(dest, 3, envelope.label, false);
        ParcelWriter.writeByteArray(dest, 4, envelope.payload, false);
        ParcelWriter.writeBundle(dest, 5, envelope.extras, false);
        // createdAt is id 2 and updatedAt is id 6, with label, payload and extras in between. The
        // reader matches by id, so the write order matters only to the header layout.
        ParcelWriter.writeLong(dest, 6, envelope.updatedAt);
        ParcelWriter.finishHeader(dest, marker);
    }

    public ResultEnvelope readEnvelope(Parcel parcel) {
        // marker is the end position of this object's data in the parcel.
        int marker = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        long createdAt = 0;
        String label = null;
        byte[] payload = null;
        Bundle extras = null;
        long updatedAt = 0;
        while (parcel.dataPosition() < marker) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            switch (fieldId) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    createdAt = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    payload = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 5:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 6:
                    updatedAt = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != marker) {
            // The same value serves as all three decodeString arguments.
            int dt = encodedTable[0x10] + 0x01;
            throw new SafeParcelReader.ParseException(decodeString(dt, dt, dt).intern() + marker, parcel);
        }
        // updatedAt is passed third, as the constructor expects, even though it is field 6.
        return new ResultEnvelope(versionCode, createdAt, updatedAt, label, payload, extras);
    }

    public ResultEnvelope[] newEnvelopeArray(int i) {
        return new ResultEnvelope[i];
    }
}
